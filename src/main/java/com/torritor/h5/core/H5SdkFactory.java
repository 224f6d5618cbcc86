/*
 * Binds the H5 shell to the app-market and CPS plugin singletons. The constructor hands both
 * plugin factories this object as their util factory, registers them with h5InvocationHandler for
 * annotated lifecycle, lifecycle and data-report dispatch, and registers appExit for exit events.
 * The SDK calls (application and activity init, active, login, order, pay, logout, exit) each fan
 * out to those plugins. Activity lifecycle events travel from the LifecycleUtil observer through a
 * proxy built over the same handler that invoke forwards to. MainActivity calls registerLifecycle
 * and showSplashView first, and calls init(Activity) and active only after the protocol or
 * permission step.
 */
package com.torritor.h5.core;

import android.app.Activity;
import android.app.Application;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.torritor.auto.service.Auto;
import com.torritor.auto.service.SingleInstance;
import com.torritor.h5.core.bean.WebOrderInfo;
import com.torritor.h5.core.bean.WebPaySuccessInfo;
import com.torritor.sy.sdk.core.SyGlobalUtils;
import com.torritor.sy.sdk.core.config.meta.MetaDataNameFactory;
import com.torritor.sy.sdk.core.entity.ConfigParams;
import com.torritor.sy.sdk.core.entity.Report;
import com.torritor.sy.sdk.core.entity.RoleMessage;
import com.torritor.sy.sdk.core.entity.WebUrlSuffix;
import com.torritor.sy.sdk.core.factory.AbstractSDKFactory;
import com.torritor.sy.sdk.core.factory.ActivityLifecycle;
import com.torritor.sy.sdk.core.factory.model.AppExit;
import com.torritor.sy.sdk.core.factory.model.DataReport;
import com.torritor.sy.sdk.core.fun.exit.popup.AppExitEventCallBack;
import com.torritor.sy.sdk.core.fun.exit.popup.AppExitImpl;
import com.torritor.sy.sdk.core.fun.report.DataReportImpl;
import com.torritor.sy.sdk.core.fun.splash.config.PictureSplashConfig;
import com.torritor.sy.sdk.core.fun.splash.config.SplashConfig;
import com.torritor.sy.sdk.core.fun.splash.impl.SplashScreenActivity;
import com.torritor.sy.sdk.core.http.ReqServer;
import com.torritor.sy.sdk.core.plugin.AppMarket;
import com.torritor.sy.sdk.core.plugin.AppMarketFactory;
import com.torritor.sy.sdk.core.plugin.Cps;
import com.torritor.sy.sdk.core.plugin.CpsFactory;
import com.torritor.sy.sdk.core.plugin.am.LoginType;
import com.torritor.sy.sdk.core.plugin.cps.CpsLoginSuccess;
import com.torritor.sy.sdk.core.plugin.cps.CpsPayOrdersInfo;
import com.torritor.sy.sdk.core.plugin.cps.CpsPaySuccessInfo;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

@SingleInstance(
        implPackageName = "com.torritor.h5.core",
        packageName = "com.torritor.h5.core",
        implSimpleName = "H5SdkApi",
        proxy = true,
        name = "H5SDK"
)
public class H5SdkFactory extends AbstractSDKFactory implements H5SdkApi, ActivityLifecycle, DataReport, InvocationHandler {

    /**
     * These are the names metaDataName returns for the app key, app secret and SDK status entries.
     */
    public static final String META_APP_KEY = "H5_APP_KEY";
    public static final String META_APP_SECRET = "H5_APP_SECRET";
    public static final String META_SDK_STATUS = "H5_SDK_STATUS";
    /**
     * appExit and dataReport are built with this factory. The constructor also registers appExit
     * as the AppExitEventCallBack handler, so exit calls and exit events share one object.
     */
    private final AppExitImpl appExit = new AppExitImpl(this);
    private final DataReport dataReport = new DataReportImpl(this);
    /**
     * Field initializers run in declaration order, so h5InvocationHandler must stay above
     * lifecycleUtil. If it were moved below, Auto.proxy would be given null.
     */
    private final H5InvocationHandler h5InvocationHandler = new H5InvocationHandler(this);
    private final LifecycleUtil lifecycleUtil = new LifecycleUtil(Auto.proxy(ActivityLifecycle.class, h5InvocationHandler));
    private final AppMarketFactory appMarketFactory = AppMarket.singleInstance();
    /**
     * This field is assigned in the constructor, unlike appMarketFactory, whose field initializer
     * has already run before the constructor body starts.
     */
    private final CpsFactory cpsFactory;

    public H5SdkFactory() {
        // Both plugin factories get the same wiring before any activity can be observed: this
        // object as util factory, then registration with h5InvocationHandler for annotated
        // lifecycle, lifecycle and data report.
        appMarketFactory.setUtilFactory(this);
        h5InvocationHandler.registerLifecycleForAnnotation(appMarketFactory);
        h5InvocationHandler.registerLifecycle(appMarketFactory);
        h5InvocationHandler.registerDataReport(appMarketFactory);

        cpsFactory = Cps.singleInstance();
        cpsFactory.setUtilFactory(this);
        h5InvocationHandler.registerLifecycleForAnnotation(cpsFactory);
        h5InvocationHandler.registerLifecycle(cpsFactory);
        h5InvocationHandler.registerDataReport(cpsFactory);
        SyGlobalUtils.instance()
                .registerEvent(AppExitEventCallBack.class, appExit);
    }

    /**
     * Every reflective call is forwarded to h5InvocationHandler. That is the same handler behind
     * the lifecycle proxy and the one the plugin factories were registered with.
     */
    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        return h5InvocationHandler.invoke(proxy, method, args);
    }

    /**
     * The host map depends on the build. With DEBUG true and an application already set, hosts
     * come from the "release" entry of DEBUG_HOST_CONFIG_MAP. In every other case, such as a
     * release build or a debug build before init, they come from HOST_CONFIG. Web paths come from
     * makeWebUrlMap.
     */
    @Override
    protected ConfigParams configParams() {
        HashMap<ReqServer, String> hostConfig = BuildConfig.DEBUG
                && application() != null ?
                ReqServer.makeReqServerMap(BuildConfig.DEBUG_HOST_CONFIG_MAP.get("release")) :
                ReqServer.makeReqServerMap(BuildConfig.HOST_CONFIG);

        return new ConfigParams(BuildConfig.DEBUG, hostConfig, makeWebUrlMap());
    }

    @Override
    public MetaDataNameFactory metaDataName() {
        return new MetaDataNameFactory() {
            @Override
            public String appKeyName() {
                return META_APP_KEY;
            }

            @Override
            public String appSecretName() {
                return META_APP_SECRET;
            }

            @Override
            public String sdkStatusName() {
                return META_SDK_STATUS;
            }
        };
    }

    /**
     * A new map is built on each call, keying each listed WebUrlSuffix to a path relative to the
     * configured host. A suffix not put here has no entry. The method is protected, so a subclass
     * can supply other paths.
     */
    protected Map<WebUrlSuffix, String> makeWebUrlMap() {
        Map<WebUrlSuffix, String> urlMap = new HashMap<>();
        urlMap.put(WebUrlSuffix.LOGIN, "/h5sdk/client/login");
        urlMap.put(WebUrlSuffix.PAY, "/h5sdk/charge");
        urlMap.put(WebUrlSuffix.VIP_WINDOW, "/h5sdk/apiYellowLogin/vip-customer?type=snmj");
        urlMap.put(WebUrlSuffix.CUSTOMER, "/h5sdk/suspend");
        urlMap.put(WebUrlSuffix.GIFT, "/h5sdk/apiYellowLogin/arrived");
        urlMap.put(WebUrlSuffix.NEW_GAME, "/h5sdk/apiYellowLogin/newgames");
        urlMap.put(WebUrlSuffix.PERSONAL, "/h5sdk/apiYellowLogin/personal");
        urlMap.put(WebUrlSuffix.FLOAT_BALL_FUN, "/h5sdk/floatWindow");
        urlMap.put(WebUrlSuffix.ANTI_ADDICTION, "/h5sdk/client/antiIndulged");
        return urlMap;
    }

    /**
     * This attaches a LifecycleUtil observer to the activity, so its create-to-destroy events
     * reach the lifecycle proxy.
     */
    @Override
    public void registerLifecycle(FragmentActivity context) {
        lifecycleUtil.register(context);
    }

    /**
     * Base initialisation runs first, then both plugins receive the application. In debug builds
     * the debug config is switched to "release", the same entry configParams reads. A failure
     * there is only printed and does not stop init.
     */
    @Override
    public void init(Application application) {
        super.init(application);
        appMarketFactory.initApplication(application);
        cpsFactory.initApplication(application);
        if (BuildConfig.DEBUG) {
            try {
                SyGlobalUtils.instance()
                        .getDebugConfig()
                        .setConfig("release");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * MainActivity.initAndLoad calls this before active.
     */
    @Override
    public void init(Activity activity) {
        //初始化
        appMarketFactory.init(activity);
        cpsFactory.init(activity);
    }

    /**
     * Activation is reported with the permission check first, then CPS activation runs, then
     * app-market activation.
     */
    @Override
    public void active(Activity activity) {
        dataReport.activeForPermCheck(activity);
        Cps.active(activity, this);
        appMarketFactory.sdkActive(activity);
    }

    /**
     * The default splash is skipped when AppMarket is live and the market plugin's showSplashView
     * returns true. Because && short-circuits, showSplashView is never asked when the market is
     * not live. Otherwise a picture splash is shown with an empty finish callback.
     */
    @Override
    public void showSplashView(Activity activity) {
        if (AppMarket.isLive() && appMarketFactory.showSplashView(activity)){
            return;
        }
        SplashScreenActivity.show(activity, getSplashConfig(), () -> {
        });
    }


    @Override
    public SplashConfig getSplashConfig() {
        return new PictureSplashConfig();
    }

    /**
     * The user id string is parsed to an Integer. For input like "abc", the NumberFormatException
     * is printed and the event is still sent without a user id, carrying only IMEI and OAID. Any
     * exception from the CPS call is printed, not thrown.
     */
    @Override
    public void loginSuccess(String userId) {
        CpsLoginSuccess loginSuccess = new CpsLoginSuccess();
        try {
            loginSuccess.setUserId(Integer.valueOf(userId));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        //设备信息
        loginSuccess.setImei(base().imei());
        loginSuccess.setOaid(base().oaid());
        try {
            Cps.singleInstance()
                    .loginSuccess(loginSuccess);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The CPS logout event is sent before the app-market logout, which is passed false.
     */
    @Override
    public void logout() {
        //cps退出
        cpsFactory.logoutEvent();
        appMarketFactory.logout(false);
    }

    /**
     * A missing inner Info is replaced by an empty one, so the CPS order report is still sent with
     * empty fields instead of throwing. Field names change on the way: ywOrderSn becomes orderSn
     * and zfAmount becomes payAmount.
     */
    @Override
    public void toMakeOrder(WebOrderInfo orderInfo) {
        WebOrderInfo.Info info = orderInfo.getOrderInfo();
        if (info == null){
            info = new WebOrderInfo.Info();
        }
        Cps.singleInstance()
                .payOrders(
                        new CpsPayOrdersInfo()
                                .setOrderSn(info.getYwOrderSn())
                                .setPayAmount(info.getZfAmount())
                                .setProductId(info.getProductId())
                                .setProductName(info.getProductName())
                                .setRoleId(info.getRoleId())
                                .setRoleName(info.getRoleName())
                                .setServerId(info.getServerId())
                );
    }

    /**
     * The pay type is parsed the same way as the user id in loginSuccess: a non-numeric value is
     * printed and left unset, and the report still goes out. The price is a BigDecimal built from
     * the pay amount's long value.
     */
    @Override
    public void paySuccess(WebPaySuccessInfo successInfo) {
        CpsPaySuccessInfo cpsPaySuccessInfo = new CpsPaySuccessInfo(successInfo.getOrderSn());
        try {
            cpsPaySuccessInfo.setPayType(Integer.valueOf(successInfo.getPayType()));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        //支付成功 触发回传
        Cps.singleInstance().paySuccess(
                cpsPaySuccessInfo.setPrice(BigDecimal.valueOf(successInfo.getPayAmount().longValue()))
                        .setUserId(successInfo.getUserId())
                        .setProduct(successInfo.getProductName())
                        .setAppRoleId(successInfo.getRoleId())
                        .setProductId(successInfo.getProductId())
        );
    }

    /**
     * Only type 1 (LoginType.YYB_QQ) and type 2 (LoginType.YYB_WECHAT) start a market login. Any
     * other type returns without doing anything. The login result callback ignores its arguments.
     */
    @Override
    public void yybLogin(MainActivity activity, int type) {
        LoginType loginType;
        switch (type) {
            case 1:
                loginType = LoginType.YYB_QQ;
                break;
            case 2:
                loginType = LoginType.YYB_WECHAT;
                break;
            default:
                return;
        }
        AppMarket.singleInstance()
                .login(activity, loginType, (loginResult, loginInfo) -> {
                });
    }

    /**
     * Both exit calls delegate to appExit. MainActivity's protocol step passes a callback to
     * exitAppForResult and uses its CANCEL event to show the protocol again.
     */
    @Override
    public void exitApp(Activity activity) {
        appExit.exitApp(activity);
    }

    @Override
    public void exitAppForResult(Activity activity, AppExit.ExitCallback callback) {
        appExit.exitAppForResult(activity, callback);
    }

    @Override
    public void reportedData(Report report, RoleMessage roleMessage) {

    }

    /**
     * The ActivityLifecycle methods in this class have empty bodies. The LifecycleUtil observer
     * calls the proxy built over h5InvocationHandler, not these methods directly.
     */
    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onConfigurationChanged(Activity context, Configuration newConfig) {

    }

    @Override
    public void onStart(Activity context) {

    }

    @Override
    public void onResume(Activity context) {

    }

    @Override
    public void onPause(Activity context) {

    }

    @Override
    public void onStop(Activity context) {

    }

    @Override
    public void onDestroy(Activity context) {

    }

    @Override
    public void onBackPressed(Activity context) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }



    /**
     * LifecycleUtil turns arch Lifecycle events into ActivityLifecycle calls, with one annotated
     * method per event from create to destroy. register accepts only FragmentActivity, so each
     * owner cast below holds for owners added through it.
     */
    public static class LifecycleUtil implements LifecycleObserver {

        private final ActivityLifecycle lifecycle;

        public LifecycleUtil(ActivityLifecycle lifecycle) {
            this.lifecycle = lifecycle;
        }

        public void register(FragmentActivity context) {
            // Each event passes the activity whose lifecycle sent it, so earlier activities that
            // keep this observer attached report themselves.
            context.getLifecycle().addObserver(this);
        }

        /**
         * Lifecycle events carry no saved state, so the bundle is passed as null.
         */
        @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
        public void onCreate(LifecycleOwner owner) {
            lifecycle.onCreate((FragmentActivity) owner, null);
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        public void onStart(LifecycleOwner owner) {
            lifecycle.onStart((FragmentActivity) owner);
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        public void onResume(LifecycleOwner owner) {
            lifecycle.onResume((FragmentActivity) owner);
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        public void onPause(LifecycleOwner owner) {
            lifecycle.onPause((FragmentActivity) owner);
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        public void onStop(LifecycleOwner owner) {
            lifecycle.onStop((FragmentActivity) owner);
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        public void onDestroy(LifecycleOwner owner) {
            lifecycle.onDestroy((FragmentActivity) owner);
        }
    }
}
