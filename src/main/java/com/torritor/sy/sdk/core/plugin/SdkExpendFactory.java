package com.torritor.sy.sdk.core.plugin;

import android.app.Activity;
import android.app.Application;

import com.torritor.lib.jsbridge.register.WebBridgeObserver;
import com.torritor.sy.sdk.core.factory.ActivityLifecycle;
import com.torritor.sy.sdk.core.factory.UtilFactory;
import com.torritor.sy.sdk.core.plugin.am.ThirdPayResultListener;
import com.torritor.sy.sdk.core.web.SDKWebView;
import com.torritor.sy.sdk.core.web.login.LoginFragment;
import com.torritor.sy.sdk.core.web.login.WebViewLoginApi;
import com.torritor.sy.sdk.core.web.pay.PayFragment;

/**
 * 扩展插件（应用市场、CPS）从 SDK 拿到的能力和 SDK 对插件的调用
 */
public interface SdkExpendFactory extends ActivityLifecycle {

    /**
     * 设置 SDK 的工具工厂，插件注册前调用
     */
    void setUtilFactory(UtilFactory utilFactory);

    /**
     * 主界面初始化
     */
    void init(Activity activity);

    /**
     * Application 初始化
     */
    void initApplication(Application application);

    /**
     * 激活
     */
    void sdkActive(Activity activity);

    /**
     * 登录页面的 js 交互
     */
    WebBridgeObserver loginWebObserver(LoginFragment fragment, SDKWebView webView, WebViewLoginApi loginApi);

    /**
     * 支付页面的 js 交互
     */
    WebBridgeObserver payWebObserver(PayFragment fragment, SDKWebView webView, ThirdPayResultListener thirdPayResultListener);
}
