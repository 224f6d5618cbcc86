package com.torritor.sy.sdk.core.web.login;

import com.torritor.lib.jsbridge.proxy.SyCall;
import com.torritor.lib.jsbridge.proxy.SyCallHandler;
import com.torritor.sy.sdk.core.web.SyWebInit;

/**
 * 登录页面中的前端方法
 */
public interface WebViewLoginApi {

    /**
     * 初始化登录页面
     */
    @SyCallHandler("init")
    SyCall init(SyWebInit init);

    /**
     * 三方登录成功，通知前端用该账号登录
     */
    @SyCallHandler("thirdPartyLogins")
    SyCall thirdPartyLogins(SyWebThirdLoginMsg msg);
}
