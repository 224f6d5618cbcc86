/*
 * Base SDK factory for the main channel: it builds feature implementations, registers them with an
 * SDKInvocationHandler, and, being an InvocationHandler itself, forwards every proxied call to
 * that handler. Startup is two-phase: init(Application) sets up error capture, the superclass, the
 * local database, image loading, payment polling and the market and CPS plugins; init(Activity,
 * ...) then shows a splash, requests permissions, syncs the OAID, hands the activity to the
 * plugins and finally reports completion through the InitCallback. Subclasses supply the debug and
 * splash configuration. Many interface methods have empty bodies here, so in this class they do
 * nothing.
 */
package com.torritor.sy.sdk.core;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Toast;

import com.torritor.android.util.picture.loader.SyIMG;
import com.torritor.sy.sdk.core.entity.Report;
import com.torritor.sy.sdk.core.entity.RequestParams;
import com.torritor.sy.sdk.core.entity.RoleMessage;
import com.torritor.sy.sdk.core.entity.SyInitConfig;
import com.torritor.sy.sdk.core.entity.WebUrlSuffix;
import com.torritor.sy.sdk.core.factory.AbstractSDKFactory;
import com.torritor.sy.sdk.core.factory.ActivityLifecycle;
import com.torritor.sy.sdk.core.factory.SdkFactory;
import com.torritor.sy.sdk.core.factory.UtilFactory;
import com.torritor.sy.sdk.core.factory.model.AntiAddiction;
import com.torritor.sy.sdk.core.factory.model.AppExit;
import com.torritor.sy.sdk.core.factory.model.DataReport;
import com.torritor.sy.sdk.core.factory.model.LoginAuth;
import com.torritor.sy.sdk.core.factory.model.Pay;
import com.torritor.sy.sdk.core.factory.model.StimulateAdApi;
import com.torritor.sy.sdk.core.factory.model.Vip;
import com.torritor.sy.sdk.core.fun.SuitAgeRemind;
import com.torritor.sy.sdk.core.fun.SuitAgeRemindEvent;
import com.torritor.sy.sdk.core.fun.UriTipDialog;
import com.torritor.sy.sdk.core.fun.active.SyActiveEvent;
import com.torritor.sy.sdk.core.fun.active.SyActiveImpl;
import com.torritor.sy.sdk.core.fun.anti.addiction.AntiAddictionImpl;
import com.torritor.sy.sdk.core.fun.anti.addiction.SyAntiAddictionEvent;
import com.torritor.sy.sdk.core.fun.auth.LoginAuthImpl;
import com.torritor.sy.sdk.core.fun.auth.LoginCallback;
import com.torritor.sy.sdk.core.fun.auth.LoginEvent;
import com.torritor.sy.sdk.core.fun.error.exce.SyErrorEvent;
import com.torritor.sy.sdk.core.fun.error.exce.SyErrorImpl;
import com.torritor.sy.sdk.core.fun.exit.popup.AppExitEventCallBack;
import com.torritor.sy.sdk.core.fun.exit.popup.AppExitImpl;
import com.torritor.sy.sdk.core.fun.floatball.FloatBall;
import com.torritor.sy.sdk.core.fun.floatball.FloatBallEvent;
import com.torritor.sy.sdk.core.fun.floatball.FloatBallImpl;
import com.torritor.sy.sdk.core.fun.pay.PayEventCallback;
import com.torritor.sy.sdk.core.fun.pay.PayImpl;
import com.torritor.sy.sdk.core.fun.pay.PayInfo;
import com.torritor.sy.sdk.core.fun.pay.PayResultListener;
import com.torritor.sy.sdk.core.fun.red.packets.RedPacketEvent;
import com.torritor.sy.sdk.core.fun.red.packets.RedPackets;
import com.torritor.sy.sdk.core.fun.report.DataReportEvent;
import com.torritor.sy.sdk.core.fun.report.DataReportImpl;
import com.torritor.sy.sdk.core.fun.splash.SplashFinish;
import com.torritor.sy.sdk.core.fun.splash.config.SplashConfig;
import com.torritor.sy.sdk.core.fun.splash.impl.SplashScreenActivity;
import com.torritor.sy.sdk.core.fun.vip.VipEvent;
import com.torritor.sy.sdk.core.fun.vip.VipModel;
import com.torritor.sy.sdk.core.fun.voucher.VoucherEvent;
import com.torritor.sy.sdk.core.fun.voucher.VoucherImpl;
import com.torritor.sy.sdk.core.listener.CallbackListener;
import com.torritor.sy.sdk.core.listener.DebugConfig;
import com.torritor.sy.sdk.core.listener.InitCallback;
import com.torritor.sy.sdk.core.listener.LogoutCallback;
import com.torritor.sy.sdk.core.listener.OpenGamePayPageListener;
import com.torritor.sy.sdk.core.listener.RequestOAIDCallback;
import com.torritor.sy.sdk.core.listener.SwitchAccountCallback;
import com.torritor.sy.sdk.core.plugin.AppMarket;
import com.torritor.sy.sdk.core.plugin.AppMarketFactory;
import com.torritor.sy.sdk.core.plugin.Cps;
import com.torritor.sy.sdk.core.plugin.CpsFactory;
import com.torritor.sy.sdk.core.plugin.ad.StimulateAd;
import com.torritor.sy.sdk.core.plugin.build.util.BuildConfigUtil;
import com.torritor.sy.sdk.core.plugin.channel.ChannelMessage;
import com.torritor.sy.sdk.core.web.login.SyUserInfo;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.litepal.LitePal;

/**
 * 抽象的SDK核心工厂（处理主渠道的流程）
 */
public abstract class AbstractSySDKFactory extends AbstractSDKFactory implements SdkFactory, ActivityLifecycle, InvocationHandler {
    public static final String TAG = "sy-sdk";

    /**
     * Null until init(Application) runs; application() and the debug step of init(Activity, ...)
     * read it.
     */
    private Application application;

    /**
     * These implementations are created by field initializers, which run before the constructor
     * body, so each receives this before sdkInvocationHandler is assigned and before the factory
     * is registered with SyGlobalUtils.
     */
    @NonNull
    private final LoginAuthImpl loginAuth = new LoginAuthImpl(this);
    @NonNull
    private final PayImpl pay = new PayImpl(this);
    @NonNull
    private final DataReportImpl dataReport = new DataReportImpl(this);
    @NonNull
    private final AppExitImpl appExit = new AppExitImpl(this);
    @NonNull
    private final AntiAddictionImpl antiAddiction = new AntiAddictionImpl(this);
    @NonNull
    private final FloatBallImpl floatBall = new FloatBallImpl(this);
    @NonNull
    private final RedPackets redPackets = new RedPackets(this);
    @NonNull
    private final SuitAgeRemind suitAgeRemind = new SuitAgeRemind(this);
    @NonNull
    private final VoucherImpl voucher = new VoucherImpl(this);
    @NonNull
    private final SyActiveImpl syActive = new SyActiveImpl(this);
    @NonNull
    private final SyErrorImpl error = new SyErrorImpl(this);
    @NonNull
    private final VipModel vipModel = new VipModel(this);

    /**
     * Debug-only behaviour needs both this flag and the compile-time BuildConfig.DEBUG, so
     * setDebug(false) can turn it off but setDebug(true) cannot turn it on in a build where DEBUG
     * is false.
     */
    protected boolean isDebug = BuildConfig.DEBUG;

    /**
     * Built once in the constructor and shared by invoke and registerActivityLifecycle.
     */
    @NonNull
    private final SDKInvocationHandler sdkInvocationHandler;

    /**
     * The plugin singletons are fetched first because they are registered alongside the local
     * implementations. One interface can take several implementations: ActivityLifecycle gets two
     * and DataReport three, and floatBall is registered both as a FloatBall implementation and as
     * the handler for FloatBall and FloatBallEvent events.
     */
    public AbstractSySDKFactory() {
        final AppMarketFactory appMarketFactory = AppMarket.singleInstance();
        final CpsFactory cpsFactory = Cps.singleInstance();
        sdkInvocationHandler = new SDKInvocationHandler.Builder(this, this)
                //注册生命周期
                .register(ActivityLifecycle.class, appMarketFactory)
                .register(ActivityLifecycle.class, cpsFactory)
                //注册上报回调===================需要注册多个就注册多个
                .register(DataReport.class, cpsFactory)
                .register(DataReport.class, appMarketFactory)
                //===============注册注册-算法部分========================
                .register(LoginAuth.class, loginAuth)//登录注册
                .register(Pay.class, pay)//支付注册
                .register(DataReport.class, dataReport)//数据上报注册
                .register(AppExit.class, appExit)//退出处理
                .register(AntiAddiction.class, antiAddiction)//防沉迷
                .register(FloatBall.class, floatBall) //泛型浮球
                .register(SuitAgeRemind.class, suitAgeRemind)//适龄提示
                .register(StimulateAdApi.class, StimulateAd.singleInstance())//激励广告
                .register(Vip.class, vipModel)
                //注册事件=========
                .registerEvent(LoginEvent.class, loginAuth)
                .registerEvent(PayEventCallback.class, pay)
                .registerEvent(AppExitEventCallBack.class, appExit)
                .registerEvent(SyAntiAddictionEvent.class, antiAddiction)
                .registerEvent(FloatBall.class, floatBall)
                .registerEvent(FloatBallEvent.class, floatBall)
                .registerEvent(RedPacketEvent.class, redPackets)
                .registerEvent(SuitAgeRemindEvent.class, suitAgeRemind)
                .registerEvent(VoucherEvent.class, voucher)
                .registerEvent(DataReportEvent.class, dataReport)
                .registerEvent(SyActiveEvent.class, syActive)
                .registerEvent(SyErrorEvent.class, error)
                .registerEvent(VipEvent.class, vipModel)
                .build();

        // Registered only after sdkInvocationHandler has been assigned.
        SyGlobalUtils.instance().register(this);

        if (BuildConfig.DEBUG) {
            // getDebugConfig is abstract and called from this base constructor, so an override
            // runs before the subclass's own field initializers and must not rely on them.
            SyGlobalUtils.instance().setDebugConfig(getDebugConfig(this));
        }
        ChannelMessage.instance().setUtilFactory(this);
    }

    protected abstract DebugConfig getDebugConfig(@NonNull UtilFactory utilFactory);

    /**
     * May return null; the result goes straight to SplashScreenActivity.show.
     */
    @Nullable
    protected abstract SplashConfig getSplashConfig();

    /**
     * The default is a new empty map on every call; subclasses override it to supply web URL
     * entries.
     */
    protected Map<WebUrlSuffix, String> makeWebUrlMap() {
        return new HashMap<>();
    }

    @Override
    public Object invoke(Object proxy, Method method, @Nullable Object[] args) throws Throwable {
        // Java passes null args for no-argument methods, and that null is forwarded unchanged.
        return sdkInvocationHandler.invoke(proxy, method, args);
    }

    @Override
    public void init(Application application) {
        // Stored first so that application() returns it for the steps that follow.
        this.application = application;

        // Error capture is set up before anything else and wrapped, so a failure there only prints
        // a trace and does not stop initialization.
        try {
            error.syErrorInitApplication(application);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.init(application);

        // Example: in this build DEBUG is true, so WebView content debugging and BuildConfigUtil
        // init run unless setDebug(false) was called before init.
        if (BuildConfig.DEBUG && isDebug) {
            //浏览器内核调试
            WebView.setWebContentsDebuggingEnabled(true);
            try {
                BuildConfigUtil.singleInstance().init(application);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Log.d(TAG, "init channelId =  " + this.base().channelId());
        //初始化本地数据库
        LitePal.initialize(application);
        SyIMG.get().init(application);
        // Payment polling starts at application init, before any activity has been initialized.
        SyGlobalUtils.event().payStartPolling();

        // The market and CPS plugins get the application here and the activity later in
        // initReqPerms, once permissions have been requested.
        AppMarket.singleInstance().initApplication(application);
        Cps.singleInstance().initApplication(application);

        Log.d(TAG, String.format("init: AppKey:%s\tAppName:%s", this.base().appKey(), this.base().appName()));
    }

    @Override
    public Application application() {
        return application;
    }

    @Override
    public void init(Activity activity, SyInitConfig config, InitCallback callback) {
        // The activity is made global before the splash and permission steps, which run later
        // through callbacks.
        SyGlobalUtils.instance().setActivity(activity);

        if (BuildConfig.DEBUG && isDebug) {
            try {
                // Uses the application stored by init(Application); if that has not run, null is
                // passed.
                BuildConfigUtil.singleInstance().init(application);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Permissions are requested only after the splash finishes, and the InitCallback fires
        // only at the end of that chain.
        showSplash(activity, config, () -> initReqPerms(activity, callback));
    }

    /**
     * 显示SplashView
     *
     * @param activity Activity
     * @param config   SyInitConfig
     * @param finish   SplashFinish
     */
    private void showSplash(Activity activity, SyInitConfig config, SplashFinish finish) {
        // When AppMarket.isLive() and the market plugin's showSplashView returns true, this SDK's
        // splash is skipped and finish runs at once.
        if (AppMarket.isLive()) {
            if (AppMarket.singleInstance().showSplashView(activity)) {
                finish.finish();
                return;
            }
        }

        // Example: a null config, or isShowSplash() false, calls finish synchronously, so
        // permissions are requested within the same init call.
        if (config == null || !config.isShowSplash()) {
            finish.finish();
        } else {
            SplashScreenActivity.show(activity, getSplashConfig(), finish);
        }
    }

    /**
     * 请求权限
     *
     * @param activity Activity
     * @param callback InitCallback
     */
    private void initReqPerms(Activity activity, InitCallback callback) {
        // The two permissions are registered before the request so that requestRegisterPerm covers
        // them.
        perm().registerPermissionReq(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The callback's result is not inspected, so the steps inside run whether or not the
        // permissions were granted.
        perm().requestRegisterPerm(activity, result -> {
            // The OAID is synced twice, once for the permission-check activation report and once
            // for CPS activation; each step runs in its own callback.
            this.base().syncOAID(oaid -> dataReport.activeForPermCheck(activity));

            AppMarket.singleInstance().init(activity);
            Cps.singleInstance().init(activity);

            this.base().syncOAID(s -> {
                Cps.active(activity, this);
            });

            // initFinish is reached only through initRegister's callback, after both plugins have
            // been given the activity; in debug builds the URI tip dialog is shown first.
            initRegister.invokeCallback(() -> {
                if (BuildConfig.DEBUG) {
                    UriTipDialog.show(activity);
                }
                callback.initFinish();
            });
        });
    }

    @Override
    public void showSplashView(Activity activity) {
        // Shows the splash with an empty finish action, so nothing runs when it closes.
        SplashScreenActivity.show(activity, getSplashConfig(), () -> {
        });
    }

    @Override
    public void showSplashView(Activity activity, SplashFinish finish) {
        SplashScreenActivity.show(activity, getSplashConfig(), finish);
    }

    /**
     * This and the other empty overrides below do nothing in this class; a subclass has to
     * override them to give them behaviour.
     */
    @Override
    public void initUserInfo(String userId, String userName, String token) {
    }

    @Override
    public void login(Activity activity) {
    }

    @Override
    public void logout(boolean need, boolean force) {
    }

    @Override
    public void setLoginCallback(LoginCallback callback) {
    }

    @Override
    public void setLogoutCallback(LogoutCallback callback) {
    }

    @Override
    public void setSwitchAccountCallback(SwitchAccountCallback callback) {
    }

    @Override
    public void switchAccount(Activity activity) {
    }

    @Override
    public void showStimulateAd(Activity activity, RequestParams params) {
        // params is filled in place: when logged in, the numeric user id is stored as its decimal
        // string.
        if (this.config().isLogin()) {
            params.setUserId(String.valueOf(this.config().getUserId()));
        }

        // Only the missing-plugin case is handled here: a warning is logged and, in debug builds,
        // a toast is shown; with the plugin present this method does nothing further.
        if (!StimulateAd.isInstance()) {
            Log.w(TAG, "showStimulateAd: 尚未配置穿山甲SDK插件");
            if (BuildConfig.DEBUG) {
                Toast.makeText(activity, "未配置穿山甲SDK插件", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void showVIPWindows(Context context) {
    }

    @Override
    public void isVIP(CallbackListener<Boolean> listener) {
    }

    @Override
    public void getOAID(RequestOAIDCallback callback) {
        this.base().syncOAID(callback);
    }

    @Override
    public void reportedData(Report obj, RoleMessage message) {
        // appKey is always set, while the access token and user id are copied from the stored user
        // info only when logged in. The message is modified in place and nothing is sent here.
        message.setAppKey(base().appKey());
        if (this.config().isLogin()) {
            SyUserInfo userInfo = this.config().getUserInfo();
            message.setAccessToken(userInfo.getAccessToken());
            message.setUserId(userInfo.getUserId());
        }
    }

    @Override
    public void floatPopupShow(Activity activity) {
    }

    @Override
    public void floatPopupDismiss() {
    }

    @Override
    public void exitApp(Activity activity) {
    }

    @Override
    public void exitAppForResult(Activity activity, AppExit.ExitCallback callback) {
    }

    @Override
    public void pay(Activity activity, PayInfo payInfo, PayResultListener listener) {
    }

    @Override
    public void onRestart(Activity activity) {
    }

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
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onBackPressed(Activity activity) {
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void setOpenGamePayPageListener(OpenGamePayPageListener listener) {
    }

    @Override
    public void registerActivityLifecycle(FragmentActivity activity) {
        // Lifecycle registration for the activity is handed entirely to the invocation handler.
        sdkInvocationHandler.registerLifecycle(activity);
    }

    @Override
    public void setDebug(boolean isDebug) {
        // In this class the flag is read only by the two init methods, so it must be set before
        // them to take effect there.
        this.isDebug = isDebug;
    }
}
