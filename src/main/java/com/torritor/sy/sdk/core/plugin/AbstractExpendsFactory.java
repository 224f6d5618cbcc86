/*
 * Base class for extension plugins. It implements every SdkExpendFactory and lifecycle method as a
 * no-op and keeps the util factory passed to setUtilFactory. Subclasses override only the hooks
 * they need. They reach SDK messaging and activity helpers through base() and activity(). Both
 * accessors read the stored factory, so setUtilFactory must run before them, or they throw
 * NullPointerException.
 */
package com.torritor.sy.sdk.core.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.torritor.lib.jsbridge.register.WebBridgeObserver;
import com.torritor.sy.sdk.core.factory.UtilFactory;
import com.torritor.sy.sdk.core.plugin.am.ThirdPayResultListener;
import com.torritor.sy.sdk.core.utils.activity.SyActivityFactory;
import com.torritor.sy.sdk.core.utils.app.msg.BaseMessageFactory;
import com.torritor.sy.sdk.core.web.SDKWebView;
import com.torritor.sy.sdk.core.web.login.LoginFragment;
import com.torritor.sy.sdk.core.web.login.WebViewLoginApi;
import com.torritor.sy.sdk.core.web.pay.PayFragment;

/**
 * 扩展插件的基类：保存 SDK 的工具工厂，生命周期默认不处理
 */
public abstract class AbstractExpendsFactory implements SdkExpendFactory {

    /**
     * Null until setUtilFactory runs; a later call replaces the stored factory.
     */
    private UtilFactory utilFactory;

    @Override
    public void setUtilFactory(UtilFactory utilFactory) {
        this.utilFactory = utilFactory;
    }

    public BaseMessageFactory base() {
        return utilFactory.base();
    }

    public SyActivityFactory activity() {
        return utilFactory.activity();
    }

    @Override
    public void init(Activity activity) {
    }

    @Override
    public void initApplication(Application application) {
    }

    @Override
    public void sdkActive(Activity activity) {
    }

    /**
     * 默认没有登录页面的 js 交互
     */
    @Override
    public WebBridgeObserver loginWebObserver(LoginFragment fragment, SDKWebView webView, WebViewLoginApi loginApi) {
        // Returns a fresh empty observer on every call, never null, so the login page registers no
        // plugin handlers.
        return new WebBridgeObserver() {
        };
    }

    /**
     * 默认没有支付页面的 js 交互
     */
    @Override
    public WebBridgeObserver payWebObserver(PayFragment fragment, SDKWebView webView, ThirdPayResultListener thirdPayResultListener) {
        // As with login, a new empty observer on each call, so the pay page gets no plugin
        // handlers.
        return new WebBridgeObserver() {
        };
    }

    /**
     * These lifecycle hooks do nothing, so an override need not call super.
     */
    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
    }

    @Override
    public void onBackPressed(Activity activity) {
    }
}
