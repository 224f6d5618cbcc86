/*
 * Single-method callback signalled on logout; it carries no account data.
 */
package com.torritor.sy.sdk.core.listener;

/**
 * 退出登录回调
 */
public interface LogoutCallback {

    void logout();
}
