/*
 * Gives app-market plugin factories default behaviour and the web-bridge observers that link the
 * login and pay web pages to the market SDK. Activity results are routed back into this factory,
 * and role reporting and the logout and no-UI login callbacks are left as no-ops. The login
 * observer answers the page's "normalThirdSdkLogin" call in two steps: first the market SDK login,
 * then AppMarket.thirdLogin. It then either notifies the page or closes the fragment with a
 * failure result. The pay observer answers "registInnerPurchaseFunction" by handing the pay info
 * to this factory's pay method. Both observers hold their fragment weakly and do nothing once it
 * is gone.
 */
package com.torritor.sy.sdk.core.plugin.am;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.torritor.lib.jsbridge.SyHandler;
import com.torritor.lib.jsbridge.register.DataBody;
import com.torritor.lib.jsbridge.register.ToJson;
import com.torritor.lib.jsbridge.register.WebBridgeObserver;
import com.torritor.sy.sdk.core.entity.Report;
import com.torritor.sy.sdk.core.entity.RoleMessage;
import com.torritor.sy.sdk.core.exception.SyException;
import com.torritor.sy.sdk.core.fun.auth.LoginActivityBean;
import com.torritor.sy.sdk.core.listener.LogoutCallback;
import com.torritor.sy.sdk.core.plugin.AbstractExpendsFactory;
import com.torritor.sy.sdk.core.plugin.AppMarket;
import com.torritor.sy.sdk.core.plugin.AppMarketFactory;
import com.torritor.sy.sdk.core.plugin.SyThirdLoginCallback;
import com.torritor.sy.sdk.core.utils.activity.ActUtil;
import com.torritor.sy.sdk.core.web.SDKWebView;
import com.torritor.sy.sdk.core.web.login.LoginFragment;
import com.torritor.sy.sdk.core.web.login.LoginRegisterActivity;
import com.torritor.sy.sdk.core.web.login.SyWebThirdLoginMsg;
import com.torritor.sy.sdk.core.web.login.WebViewLoginApi;
import com.torritor.sy.sdk.core.web.pay.PayFragment;

import java.lang.ref.WeakReference;

/**
 * @desc 通用 - AppMarket 厂商接口实现
 */
public abstract class AbstractAppMarketFactory extends AbstractExpendsFactory implements AppMarketFactory {

    public static final String TAG = "sy-app-market";

    /**
     * A new SyAmProtocol is built on every call; nothing is cached here.
     */
    @Override
    public SyAmProtocol getProtocol() {
        return new SyAmProtocol();
    }

    /**
     * The launch goes through ActUtil with a result callback that forwards to this factory's
     * onActivityResult, keeping the same activity and request code, so subclasses handle results
     * there rather than in the activity.
     */
    protected void startActivityForResult(Activity activity, Intent intent, int requestCode) {
        ActUtil.startActivityForResult(activity,
                intent,
                requestCode,
                (resultCode, data) -> onActivityResult(activity, requestCode, resultCode, data)
        );
    }

    /**
     * 极简业务设置注销回调
     */
    @Override
    public void setLogoutCallback(LogoutCallback logoutCallback) {

    }

    /**
     * 极简业务设置无UI登录回调
     */
    @Override
    public void setNoContainerLoginCallback(NoContainerLoginCallback noContainerLoginCallback) {

    }

    /**
     * 极简业务上报角色信息
     */
    @Override
    public void reportedData(Report report, RoleMessage roleMessage) {

    }

    /**
     * The observer keeps only the fragment and the login API; the page is reached later through
     * loginApi.
     */
    @Override
    public AppMarketLoginWebBridgeObserver loginWebObserver(LoginFragment fragment, SDKWebView webView, WebViewLoginApi loginApi) {
        return new AppMarketLoginWebBridgeObserver(fragment, loginApi);
    }

    /**
     * Passing this factory in lets the pay observer call back into the subclass's pay
     * implementation.
     */
    @Override
    public AppMarketPayWebBridgeObserver payWebObserver(PayFragment fragment, SDKWebView webView, ThirdPayResultListener thirdPayResultListener) {
        return new AppMarketPayWebBridgeObserver(fragment, this, thirdPayResultListener);
    }

    public static class AppMarketLoginWebBridgeObserver implements WebBridgeObserver {

        /**
         * Held weakly so a registered observer does not keep a closed fragment alive; get() then
         * returns null and the handler returns early.
         */
        private final WeakReference<LoginFragment> fragmentWeak;
        private final WebViewLoginApi loginApi;

        public AppMarketLoginWebBridgeObserver(LoginFragment fragment, WebViewLoginApi loginApi) {
            this.fragmentWeak = new WeakReference<>(fragment);
            this.loginApi = loginApi;
        }

        /**
         * Bound to the web-side name "normalThirdSdkLogin"; the Context the bridge passes is used
         * for the SDK's own third-party login step.
         */
        @SyHandler("normalThirdSdkLogin")
        public void thirdLogin(Context context) {
            LoginFragment fragment;
            // 获取 Fragment
            if ((fragment = fragmentWeak.get()) == null) {
                return;
            }
            // 点击登录
            AppMarket.singleInstance().login(fragment.getActivity(), LoginType.NORMAL, (result, appMarketLoginInfo) -> {
                // Market success only starts the second step: AppMarket.thirdLogin turns the
                // market login info into an SDK login, and only that step's success reaches the
                // page.
                if (result == LoginResult.SUCCESS) {
                    AppMarket.thirdLogin(context, appMarketLoginInfo, new SyThirdLoginCallback() {
                        @Override
                        public void loginSuccess(SyWebThirdLoginMsg syWebThirdLoginMsg) {
                            // 通知前端登录成功
                            loginApi.thirdPartyLogins(syWebThirdLoginMsg).invoke();
                            // On success the fragment stays open; the page continues the flow
                            // after thirdPartyLogins is invoked.
                            Log.d(TAG, "loginSuccess: 三方SDK登录成功，通知前端");
                        }

                        @Override
                        public void loginFailure(Throwable throwable) {
                            // The SDK login failed after the market login succeeded; the result
                            // message "登录失败" sets this case apart from the "登录异常" used for a
                            // failed market login.
                            Log.e(TAG, "手游 三方登录失败", throwable);
                            // 三方登录失败
                            fragment.setResult(LoginRegisterActivity.LOGIN_FAILURE,
                                    ActUtil.getSerializable(LoginActivityBean.class, fragment.getArguments(), new LoginActivityBean()).setMessage("登录失败")
                            );
                            // finish runs after setResult so the host receives LOGIN_FAILURE with
                            // the bean from the fragment arguments, or a new bean if none is
                            // stored.
                            fragment.finish();
                        }
                    });
                } else {
                    // Any result other than SUCCESS ends here, and the status is logged inside an
                    // SyException.
                    Log.e(TAG, "三方 AppMarket 登录失败", new SyException(String.format("statue = %s", result)));
                    // 三方登录异常
                    fragment.setResult(LoginRegisterActivity.LOGIN_FAILURE,
                            ActUtil.getSerializable(LoginActivityBean.class, fragment.getArguments(), new LoginActivityBean()).setMessage("登录异常")
                    );
                    fragment.finish();
                }
            });
        }
    }

    public static class AppMarketPayWebBridgeObserver implements WebBridgeObserver {

        private final WeakReference<PayFragment> payFragmentWeak;
        private final AppMarketFactory appMarketFactory;
        private final ThirdPayResultListener thirdPayResultListener;

        public AppMarketPayWebBridgeObserver(PayFragment fragment, AppMarketFactory appMarketFactory, ThirdPayResultListener thirdPayResultListener) {
            this.payFragmentWeak = new WeakReference<>(fragment);
            this.appMarketFactory = appMarketFactory;
            this.thirdPayResultListener = thirdPayResultListener;
        }

        /**
         * The call data arrives both as a ThirdPayInfo object and as the raw string payData; the
         * raw string is only logged.
         */
        @SyHandler("registInnerPurchaseFunction")
        public void thirdPay(@ToJson ThirdPayInfo thirdPayInfo, @DataBody String payData) {
            PayFragment fragment = payFragmentWeak.get();
            if (fragment == null) {
                return;
            }
            Log.d(TAG, "thirdPay: " + payData);
            // 开始三方支付
            appMarketFactory.pay(
                    fragment.getActivity(),
                    thirdPayInfo,
                    thirdPayResultListener
            );
        }
    }
}
