/*
 * Receives the outcome of trading a third-party account for an SY account: the message on success,
 * the cause on failure.
 */
package com.torritor.sy.sdk.core.plugin;

import com.torritor.sy.sdk.core.web.login.SyWebThirdLoginMsg;

/**
 * 三方登录（服务器换取 SY 账号）的结果
 */
public interface SyThirdLoginCallback {

    void loginSuccess(SyWebThirdLoginMsg syWebThirdLoginMsg);

    void loginFailure(Throwable throwable);
}
