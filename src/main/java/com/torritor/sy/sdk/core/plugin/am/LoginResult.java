/*
 * The three outcomes a market login reports to its callbacks: success, failure or cancel.
 */
package com.torritor.sy.sdk.core.plugin.am;

public enum LoginResult {
    SUCCESS,
    FAILURE,
    CANCEL
}
