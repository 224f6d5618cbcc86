/*
 * Outcome of a login attempt, with NONE for a result code that maps to none of the others.
 */
package com.torritor.sy.sdk.core.fun.auth;

/**
 * 登录结果
 */
public enum Result {
    SUCCESS,
    FAILURE,
    CANCEL,
    /**
     * 未知的结果码
     */
    NONE
}
