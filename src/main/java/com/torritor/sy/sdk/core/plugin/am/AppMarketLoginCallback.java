package com.torritor.sy.sdk.core.plugin.am;

/**
 * 应用市场登录回调
 */
public interface AppMarketLoginCallback {

    /**
     * @param result 登录结果
     * @param info   成功时带三方账号 id，失败时带错误信息，取消时为 null
     */
    void done(LoginResult result, AmLoginInfo info);
}
