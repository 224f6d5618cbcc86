/*
 * Drives the login page. It loads the configured login URL, can start a third-party login without
 * a container, and answers the page's registration, login and float-ball handlers. A successful
 * registration may leave a sign-up prompt in signUpPromptFragment. A successful login saves
 * credentials and URLs, reports to Cps and opens VIP pages. It then sets the LOGIN_SUCCESS result
 * with the password cleared and finishes, waiting for the prompt first when there is one.
 * Third-party login results reach the page through the same loginApi proxy that initialises it.
 */
package com.torritor.sy.sdk.core.web.login;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.blankj.utilcode.util.GsonUtils;
import com.torritor.lib.jsbridge.SyHandler;
import com.torritor.lib.jsbridge.register.ToJson;
import com.torritor.sy.sdk.core.BuildConfig;
import com.torritor.sy.sdk.core.SyGlobalUtils;
import com.torritor.sy.sdk.core.config.ConfigFactory;
import com.torritor.sy.sdk.core.entity.URLType;
import com.torritor.sy.sdk.core.fun.auth.LoginActivityBean;
import com.torritor.sy.sdk.core.plugin.AppMarket;
import com.torritor.sy.sdk.core.plugin.Cps;
import com.torritor.sy.sdk.core.plugin.SyThirdLoginCallback;
import com.torritor.sy.sdk.core.plugin.am.AmLoginInfo;
import com.torritor.sy.sdk.core.plugin.am.AppMarketType;
import com.torritor.sy.sdk.core.plugin.cps.CpsLoginSuccess;
import com.torritor.sy.sdk.core.plugin.cps.CpsRegisterSuccess;
import com.torritor.sy.sdk.core.utils.activity.ActUtil;
import com.torritor.sy.sdk.core.utils.app.msg.BaseMessageFactory;
import com.torritor.sy.sdk.core.web.SDKWebView;
import com.torritor.sy.sdk.core.web.SyWebInit;
import com.torritor.sy.sdk.core.web.WebFragment;
import com.torritor.sy.sdk.core.web.third.LoadConfig;
import com.torritor.sy.sdk.core.web.third.ThirdWebContainerActivity;

import java.io.Serializable;

/**
 * 所有的登录登出相关事件集合
 */
public class LoginFragment
        extends WebFragment {

    public final static String TAG = "sy-login-web";
    public static final String LOGIN_CACHE = "sy-login-cache";
    private SignUpPromptFragment signUpPromptFragment;

    @Override
    protected String webUrl() {
        return SyGlobalUtils.config().webUrl()
                .get(URLType.LOGIN);
    }

    @Override
    protected void loadBefore(SDKWebView webView, WebFragment.CallApi callApi) {
        // The arguments come from the activity's intent extras, and a new LoginActivityBean is
        // passed as the fallback.
        LoginActivityBean activityBean = ActUtil.getSerializable(LoginActivityBean.class,
                getArguments(), new LoginActivityBean());
        // Only NO_CONTAINER_LOGIN mode starts a third-party login here; other modes just set up
        // the page.
        if (activityBean.getLoginMode() == LoginActivityBean.LoginMode.NO_CONTAINER_LOGIN) {
            //无容器的第三方登录
            // 获取序列化实体
            Serializable entity = activityBean.getRequestBean();
            if (entity instanceof AmLoginInfo) {
                // For the YYB market the page is hidden while the third-party login runs.
                if (AppMarket.config().getPlatform() == AppMarketType.YYB) {
                    // 应用宝就在这里隐藏界面
                    webView.setVisibility(View.INVISIBLE);
                }
                getThirdLogin((AmLoginInfo) entity, activityBean);
            } else {
                // Any request bean other than AmLoginInfo shows a toast and closes the fragment.
                Toast.makeText(getContext(), "序列化实体异常", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
        this.loginApi = webView.create(WebViewLoginApi.class);
        SyWebInit init = SyWebInit.make(getActivity());
        // Sends the page a SyWebInit built from the activity, and logs when the invoke callback
        // fires.
        this.loginApi.init(init).invoke(s -> Log.d(TAG, "invoke: web初始化成功"));
        // Registers the market instance and its login observer so that page calls can reach them
        // as well as this fragment.
        webView.register(AppMarket.singleInstance());
        webView.register(AppMarket.singleInstance().loginWebObserver(this, webView, loginApi));
    }

    private void getThirdLogin(AmLoginInfo thirdLoginInfo, LoginActivityBean activityBean) {
        AppMarket.thirdLogin(getContext(), thirdLoginInfo, new SyThirdLoginCallback() {
            @Override
            public void loginSuccess(SyWebThirdLoginMsg syWebThirdLoginMsg) {
                // Hands the third-party login message to the page through the loginApi proxy.
                loginApi.thirdPartyLogins(syWebThirdLoginMsg)
                        .invoke();
            }

            @Override
            public void loginFailure(Throwable throwable) {
                Log.e(TAG, "手游 三方登录失败", throwable);
                // On failure, LOGIN_FAILURE is set on the original bean with a message, so
                // LoginRegisterActivity.login reports FAILURE to its callback.
                setResult(LoginRegisterActivity.LOGIN_FAILURE, activityBean.setMessage("三方登录异常"));
                finish();
            }
        });
    }

    /**
     * 注册成功事件
     */
    @SyHandler("registScreenShotingFunction")
    private void registerSuccess(@ToJson RegisterSuccessEntity entity) {
        // Release builds log no entity fields, and the entity carries the password.
        if (BuildConfig.DEBUG) {
            Log.d(TAG, GsonUtils.toJson(entity));
        } else {
            Log.d(TAG, "registerSuccess: ");
        }

        String userName = entity.getUserName();
        String password = entity.getPassword();
        Integer userId = entity.getUserId();

        // With a non-empty password, the page is saved as an image named after the user, and a
        // SignUpPromptFragment with the credentials is added. loginSuccess later waits for that
        // prompt before finishing.
        if (!TextUtils.isEmpty(password)) {
            webView.saveAccountInfo2Phone(userName);
            signUpPromptFragment = SignUpPromptFragment.create(userName, password);
            add(signUpPromptFragment);
            signUpPromptFragment.start();
        }
        // The user id is cached and the registration is reported to Cps with channel id and IMEI,
        // whether or not a password came.
        BaseMessageFactory baseMessage = SyGlobalUtils.instance().getUtilFactory().base();
        // 保存userId
        SyGlobalUtils.config().setRegisterCacheUserId(userId);
        // 上报注册事件
        Cps.singleInstance()
                .registerSuccess(new CpsRegisterSuccess(userId, userName, baseMessage.channelId(), baseMessage.imei()));
    }

    /**
     * 登陆调取的方法
     */
    @SyHandler("registLoginVerifySuccessFunction")
    public void loginSuccess(@ToJson LoginSuccessEntity entity) {
        Log.d(TAG, "loginSuccess");

        ConfigFactory factory = SyGlobalUtils.config();
        BaseMessageFactory baseFactory = SyGlobalUtils.syUtil().base();

        // 保存登录凭证
        SyUserInfo info = new SyUserInfo();
        // The session id is stored as the authorize code, which LoginRegisterActivity later
        // returns in AuthInfo.
        info.setAuthorizeCode(entity.getSessionId());
        info.setAccessToken(entity.getAccessToken());
        info.setUserId(entity.getUserId());
        info.setUserName(entity.getUserName());
        info.setPassword(entity.getPassword());
        factory.saveUserInfo(info);

        SyGlobalUtils.event().checkAnti();
        String antiUrl = entity.getAntRealUrl();
        // An empty anti URL leaves any stored one unchanged.
        if (!TextUtils.isEmpty(antiUrl)) {
            SyGlobalUtils.event().saveAntiUrl(antiUrl);
        }
        // 上报登陆事件
        CpsLoginSuccess success = new CpsLoginSuccess();
        success.setUserId(entity.getUserId());
        success.setAccessToken(entity.getAccessToken());
        success.setAuthorizeCode(entity.getSessionId());
        success.setImei(baseFactory.imei());
        success.setOaid(baseFactory.oaid());
        Cps.singleInstance()
                .loginSuccess(success);

        // 保存勾选记住密码状态
        Boolean isSelect = entity.getSelectAutoLogin();
        // A missing auto-login flag keeps the saved setting.
        if (isSelect != null) factory.setSelectAutoLogin(isSelect);

        /*
         * 保存一些URL
         */
        // 红包码
        factory.webUrl().put(URLType.VOUCHER, entity.getVoucherUrl());
        // 悬浮窗
        factory.webUrl().put(URLType.FLOAT_BALL_FUN_URL, entity.getFloatUrl());
        // 活动
        LoginSuccessEntity.ActivityLinkBean activityLink = entity.getActivityLink();
        factory.webUrl().put(URLType.ACTIVE_LINK_SUMMARY, activityLink.getSummary());
        factory.webUrl().put(URLType.ACTIVE_LINK_FLASH, activityLink.getFlash());
        // 是否为VIP用户
        Integer isVip = entity.getIsVip();
        // VIP活动页
        String vipPush = entity.getVipPush();
        // 跳转链接
        if (!TextUtils.isEmpty(vipPush)) {
            // A non-empty vipPush opens at once in a small web container, on every login.
            ThirdWebContainerActivity.loadUrl(requireContext(), new LoadConfig(vipPush).setSizeType(LoadConfig.SizeType.SMALL));
        }

        // VIP活动弹框链接
        String vipLink = entity.getVipLink();
        SharedPreferences sp = SyGlobalUtils.syUtil().activity().sp(LOGIN_CACHE);
        // The shown flag is kept per user: userId 42 gives the key vip_link_look_42, so each
        // account sees the VIP popup once.
        String vipSpSaved = "vip_link_look_" + entity.getUserId();
        boolean vipSavedValue = sp.getBoolean(vipSpSaved, false);
        // Besides being unseen, the link must start with http. The popup opens after a 2000 ms
        // delay on the UI handler, and the flag is written only once it has been shown.
        if (!vipSavedValue && !TextUtils.isEmpty(vipLink) && vipLink.startsWith("http")) {
            com.torritor.sy.sdk.core.utils.sync.SyHandler.getUi().postDelayed(() -> {
                ThirdWebContainerActivity.loadUrl(getContext(), new LoadConfig(vipLink).setSizeType(LoadConfig.SizeType.SMALL));
                // 保存vip活动弹框显示过
                sp.edit().putBoolean(vipSpSaved, true).apply();
            }, 2000);
        }

        // 执行方法
        LoginActivityBean activityBean = ActUtil.getSerializable(LoginActivityBean.class,
                getArguments(), new LoginActivityBean());
        // The password is cleared after factory.saveUserInfo has received the info, so the result
        // returned to the caller carries no password.
        info.setPassword(null);
        activityBean.setSyUserInfo(info);
        setResult(LoginRegisterActivity.LOGIN_SUCCESS,
                activityBean);

        // While a sign-up prompt exists, finishing is handed to it as a callback instead of
        // closing at once.
        if (signUpPromptFragment != null) {
            signUpPromptFragment.run(this::finish);
        } else {
            // 关闭本页面
            finish();
        }
    }

    private WebViewLoginApi loginApi;

    /**
     * 是否显示悬浮按钮
     * 只能为0，为0时不显示悬浮球，为1表示显示悬浮球
     *
     * @param syShowFloatConfigWebResp 是否显示悬浮按钮实体
     */
    @SyHandler("registShowFloatFunction")
    public void isShowFloat(@ToJson SyShowFloatConfigWebResp syShowFloatConfigWebResp) {
        Integer isShowFloat = syShowFloatConfigWebResp.getIsShowFloat();
        // Only 0 changes anything, by hiding the float ball; any other value leaves the current
        // status.
        if (isShowFloat == 0) SyGlobalUtils.event().setFloatShowStatus(false);
    }

}
