package com.torritor.sy.sdk.core.fun.auth;

/**
 * 登录页面的结果
 */
public interface LoginCallback {

    /**
     * @param info         成功时的用户，其他为 null
     * @param message      失败的原因
     * @param restartLogin 是否为重新登录
     */
    void loginResult(Result result, AuthInfo info, String message, boolean restartLogin);
}
