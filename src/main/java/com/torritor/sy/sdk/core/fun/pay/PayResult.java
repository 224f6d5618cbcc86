/*
 * Outcome of a payment: succeeded, failed, or cancelled by the player.
 */
package com.torritor.sy.sdk.core.fun.pay;

/**
 * 支付结果
 */
public enum PayResult {
    SUCCESS,
    FAILURE,
    CANCEL
}
