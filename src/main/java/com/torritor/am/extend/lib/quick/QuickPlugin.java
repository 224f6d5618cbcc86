/*
 * Connects the host app-market plugin contract to the Platform, Sdk, User and Payment singletons.
 * init registers the notifier objects and starts Sdk; a successful init sets isInit and runs any
 * login that was queued before init finished. Each login first shows the user-protocol screen. On
 * agreement, the Sdk login runs on the UI thread, and a login success is checked on the server
 * through Api.loginAuth before the host callback gets the uid from that server reply. Role reports
 * build and cache a GameRoleInfo, which pay requires, and the Activity lifecycle calls are
 * forwarded to Sdk after the superclass runs.
 */
package com.torritor.am.extend.lib.quick;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.hndyuc.Extend;
import com.hndyuc.Payment;
import com.hndyuc.Platform;
import com.hndyuc.Sdk;
import com.hndyuc.User;
import com.hndyuc.entity.GameRoleInfo;
import com.hndyuc.entity.OrderInfo;
import com.hndyuc.entity.UserInfo;
import com.hndyuc.notifier.ExitNotifier;
import com.hndyuc.notifier.InitNotifier;
import com.hndyuc.notifier.LoginNotifier;
import com.hndyuc.notifier.LogoutNotifier;
import com.hndyuc.notifier.PayNotifier;
import com.hndyuc.notifier.SwitchAccountNotifier;
import com.torritor.am.extend.lib.quick.bean.QuickAuthReq;
import com.torritor.am.extend.lib.quick.bean.QuickLoginAuthResp;
import com.torritor.sy.sdk.core.entity.Report;
import com.torritor.sy.sdk.core.entity.RoleMessage;
import com.torritor.sy.sdk.core.exception.SyException;
import com.torritor.sy.sdk.core.fun.pay.PayResult;
import com.torritor.sy.sdk.core.http.EntityCallback;
import com.torritor.sy.sdk.core.http.SyResp;
import com.torritor.sy.sdk.core.listener.LogoutCallback;
import com.torritor.sy.sdk.core.plugin.am.AbstractAppMarketFactory;
import com.torritor.sy.sdk.core.plugin.am.AmExitAppCallback;
import com.torritor.sy.sdk.core.plugin.am.AmLoginInfo;
import com.torritor.sy.sdk.core.plugin.am.AppMarketLoginCallback;
import com.torritor.sy.sdk.core.plugin.am.LoginResult;
import com.torritor.sy.sdk.core.plugin.am.LoginType;
import com.torritor.sy.sdk.core.plugin.am.SyAmProtocol;
import com.torritor.sy.sdk.core.plugin.am.ThirdPayInfo;
import com.torritor.sy.sdk.core.plugin.am.ThirdPayResultListener;
import com.torritor.sy.sdk.core.utils.Utils;
import com.torritor.sy.sdk.plugin.propocol.view.OnUserProtocolResponseListener;
import com.torritor.sy.sdk.plugin.propocol.view.UserProtocolActivity;

import retrofit2.Call;

public class QuickPlugin extends AbstractAppMarketFactory {
    public static final String TAG = "sy-am-quick";

    /**
     * Both protocol addresses are shared by getProtocol and the consent screen shown before each
     * login.
     */
    private static final String USER_PROTOCOL = "https://static.partner.example/protocol/user.html";
    private static final String PRIVATE_PROTOCOL = "https://static.partner.example/protocol/privacy.html";

    /**
     * Holds the login requested before init finished. It is set and consumed only while holding
     * the plugin's monitor, so at most one login waits, and a newer request replaces an older one.
     */
    private Runnable loginRunnable = null;
    /**
     * Volatile because exitApp and QuickExitListener read it without taking the plugin lock.
     */
    private volatile boolean isInit = false;
    private Activity mainActivity;
    /**
     * Registered once in init and reused for every login. Each login swaps in its own host
     * callback, so an account-switch success reports to whichever host callback was set last.
     */
    private final LoginCallback loginCallback = new LoginCallback();
    private final QuickSwitchCallback switchCallback = new QuickSwitchCallback(loginCallback);
    private final QuickPayCallback payCallback = new QuickPayCallback();
    /**
     * Stays null until the first reportedData call; pay refuses to start while it is null.
     */
    private GameRoleInfo quickRoleInfo;

    @Override
    public void initApplication(Application application) {
    }

    @Override
    public SyAmProtocol getProtocol() {
        return new SyAmProtocol()
                .setUserProtocol(USER_PROTOCOL)
                .setPrivateProtocol(PRIVATE_PROTOCOL);
    }

    @Override
    public void init(Activity mainActivity) {
        // Kept for logout, reportedData, the toasts in the callbacks and the re-init done on
        // failure.
        this.mainActivity = mainActivity;
        // The notifiers are set before Sdk.init so the init result and later events reach this
        // plugin's objects.
        Platform.getInstance().setInitNotifier(new QuickInitNotifier(this));
        Platform.getInstance().setLoginNotifier(loginCallback);
        Platform.getInstance().setSwitchAccountNotifier(switchCallback);
        Platform.getInstance().setPayNotifier(payCallback);
        // 关闭调试模式
        Platform.getInstance().setDebugMode(false);

        // 初始化
        String productCode = activity().getMetaData("QUICK_PRODUCT_CODE");
        // The product code and key come from manifest metadata; the same code is also sent in
        // login verification and returned by thirdAppId.
        String productKey = activity().getMetaData("QUICK_PRODUCT_KEY");
        Sdk.getInstance().init(mainActivity, productCode, productKey);
    }

    /**
     * Synchronized with the block in agree(), so a login queued while init completes is either run
     * here or run directly by agree(), never dropped.
     */
    public synchronized void initFinish() {
        isInit = true;
        if (loginRunnable != null) {
            // Running the runnable only posts the Sdk login to the activity's UI thread, so
            // calling it from the init notifier is fine; it is cleared so it cannot run twice.
            loginRunnable.run();
            loginRunnable = null;
        }
    }

    /**
     * Each init failure report starts the whole init again, re-registering the notifiers and
     * calling Sdk.init.
     */
    private void initFailed() {
        init(mainActivity);
    }

    @Override
    public String thirdAppId(Context context) {
        return activity().getMetaData("QUICK_PRODUCT_CODE");
    }

    @Override
    public boolean showSplashView(Activity mainActivity) {
        return true;
    }

    @Override
    public void login(Activity activity, LoginType loginType, AppMarketLoginCallback callback) {
        // Every login goes through the consent screen first; agree() continues the login, and
        // unAgree() ends it as a failure.
        UserProtocolActivity.toSkip(activity, USER_PROTOCOL, PRIVATE_PROTOCOL, new OnUserProtocolResponseListener() {
            /**
             * 同意协议
             */
            @Override
            public void agree() {
                // Takes the same lock as initFinish, so reading isInit and storing loginRunnable
                // form a single step.
                synchronized (QuickPlugin.this) {
                    if (isInit) {
                        login(activity, callback).run();
                    } else {
                        // If init has not finished, this request is parked and replaces any
                        // earlier pending one.
                        loginRunnable = login(activity, callback);
                    }
                }
            }

            /**
             * 拒绝协议
             */
            @Override
            public void unAgree() {
                Toast.makeText(activity, "您必须同意隐私协议才能进入游戏", Toast.LENGTH_SHORT).show();
                // A refusal reports FAILURE with a null uid and an error message, so the host sees
                // a finished login attempt.
                callback.done(LoginResult.FAILURE, new AmLoginInfo(null)
                        .setErrorMsg("拒绝了隐私协议"));
            }
        });
    }

    /**
     * Builds the login action without running it, so the same action can run at once or later from
     * initFinish.
     */
    private Runnable login(Activity activity, AppMarketLoginCallback callback) {
        return () -> {
            activity.runOnUiThread(() -> {
                // The host callback is swapped in just before the Sdk login, so the result
                // notifier reports to this caller.
                loginCallback.setLoginCallback(callback);
                User.getInstance().login(activity);
            });
        };
    }

    @Override
    public void logout(boolean isForce) {
        // isForce is not used; logout always uses the activity saved in init.
        User.getInstance().logout(mainActivity);
    }

    @Override
    public void setLogoutCallback(LogoutCallback logoutCallback) {
        super.setLogoutCallback(logoutCallback);
        // A null callback only updates the superclass; a notifier is registered only for a
        // non-null callback.
        if (logoutCallback != null) {
            Platform.getInstance().setLogoutNotifier(new QuickLogoutCallback(logoutCallback));
        }
    }

    @Override
    public void pay(Activity activity, ThirdPayInfo thirdPayInfo, ThirdPayResultListener thirdPayResultListener) {
        // Payment needs the role info cached by reportedData; without it, the calling activity is
        // finished and no result is reported.
        if (quickRoleInfo == null) {
            Toast.makeText(activity, "进入游戏后才能支付", Toast.LENGTH_SHORT).show();
            activity.finish();
            return;
        }

        // The listener is set before the payment starts so the pay notifier reports to it; a later
        // pay replaces it.
        payCallback.setPayListener(thirdPayResultListener);
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.setCpOrderID(thirdPayInfo.getOrderSn());
        orderInfo.setGoodsName(thirdPayInfo.getProduct());
        orderInfo.setCount(1);
        String zfAmount = thirdPayInfo.getZfAmount();
        try {
            // zfAmount is an integer count of hundredths: "1999" becomes 19.99. Text such as
            // "12.5", or a null value, throws NumberFormatException and aborts the payment.
            double amount = Integer.parseInt(zfAmount) / 100d;
            orderInfo.setAmount(amount);
            // The count is fixed at 1, so the unit price equals the total amount.
            orderInfo.setPrice(amount);
        } catch (NumberFormatException e) {
            Toast.makeText(activity, "金额异常", Toast.LENGTH_SHORT).show();
            activity.finish();
            return;
        }
        orderInfo.setGoodsID(thirdPayInfo.getProductId());
        orderInfo.setGoodsDesc(thirdPayInfo.getProduct());
        orderInfo.setExtrasParams("");

        Payment.getInstance().pay(activity, orderInfo, quickRoleInfo);
    }

    @Override
    public boolean exitApp(Activity activity, AmExitAppCallback exitAppCallback) {
        // The Sdk exit dialog is used only after init succeeded and when Platform asks to show it;
        // returning false leaves the exit to the host.
        if (isInit && Platform.getInstance().isShowExitDialog()) {
            // A new exit notifier is registered on each call so it carries this call's host
            // callback.
            Platform.getInstance().setExitNotifier(new QuickExitListener(exitAppCallback));
            Sdk.getInstance().exit(activity);
            return true;
        }

        return false;
    }

    /**
     * Maps the host RoleMessage to a GameRoleInfo. Null text fields become empty strings, and
     * numeric fields are converted with String.valueOf.
     */
    private GameRoleInfo makeRoleMessage(RoleMessage roleMessage) {
        GameRoleInfo gameRoleInfo = new GameRoleInfo();

        //必传参数
        gameRoleInfo.setServerID(Utils.notNull(roleMessage.getServerId(), ""));//用户当前登录的区服ID
        gameRoleInfo.setServerName(Utils.notNull(roleMessage.getServerName(), ""));//用户当前登录的区服名称
        gameRoleInfo.setGameRoleName(Utils.notNull(roleMessage.getRoleName(), ""));//用户角色名称
        gameRoleInfo.setGameRoleID(Utils.notNull(roleMessage.getRoleId(), ""));//用户角色ID
        gameRoleInfo.setGameBalance(String.valueOf(roleMessage.getMoney()));//用户游戏币余额
        gameRoleInfo.setVipLevel(String.valueOf(roleMessage.getVipLevel()));//用户VIP等级
        gameRoleInfo.setGameUserLevel(String.valueOf(roleMessage.getLevel()));//用户角色等级
        gameRoleInfo.setPartyName(Utils.notNull(roleMessage.getGuild(), ""));//用户所在帮派,公会
        try {
            // Converts milliseconds to seconds, so 1400000000000 becomes 1400000000. A null date
            // throws inside the try, and the creation time becomes "0".
            gameRoleInfo.setRoleCreateTime(String.valueOf(roleMessage.getServerCreatedTime().getTime() / 1000L));//角色创建时间，例如：1400000000
        } catch (Exception e) {
            gameRoleInfo.setRoleCreateTime("0");//角色创建时间，例如：1400000000
            e.printStackTrace();
        }

        //非必传角色参数，使用默认值
        gameRoleInfo.setPartyId("0");//用户帮派ID,公会ID
        gameRoleInfo.setGameRoleGender("男");//角色性别
        gameRoleInfo.setGameRolePower("0");//角色职业战力
        gameRoleInfo.setPartyRoleId("0");//用户帮派中的角色ID,公会中的角色ID
        gameRoleInfo.setPartyRoleName("帮主");//用户帮派中的权限名称，公会中的权限名称
        gameRoleInfo.setProfessionId("0");//角色职业ID
        gameRoleInfo.setProfession("法师");//角色职业名称
        gameRoleInfo.setFriendlist("无");//关系列表

        return gameRoleInfo;
    }

    @Override
    public void reportedData(Report report, RoleMessage roleMessage) {
        super.reportedData(report, roleMessage);

        // quick 支付需要的角色信息
        this.quickRoleInfo = makeRoleMessage(roleMessage);
        switch (report) {
            // Creating a role passes true; entering the game or levelling up passes false; other
            // reports are not forwarded to User.
            case CREATE_ROLE:
                User.getInstance().setGameRoleInfo(mainActivity, quickRoleInfo, true);
                break;
            case ENTER_GAME:
            case UPGRADE_LEVEL:
                User.getInstance().setGameRoleInfo(mainActivity, quickRoleInfo, false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        super.onCreate(activity, savedInstanceState);
        Sdk.getInstance().onCreate(activity);
    }

    @Override
    public void onStart(Activity activity) {
        super.onStart(activity);
        // The immersive window setup is applied again on every start, before Sdk.onStart.
        miuiBottomBarMake(activity);
        Sdk.getInstance().onStart(activity);
    }

    private void miuiBottomBarMake(Activity activity) {
        try {
            // Combines low-profile, hidden navigation bar and immersive mode, so the bar stays
            // hidden until the user swipes.
            int flags = View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE;
            activity.getWindow().getDecorView().setSystemUiVisibility(flags);

            // layoutInDisplayCutoutMode exists only from API 28 (P), so older devices skip it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                activity.getWindow().getAttributes()
                        .layoutInDisplayCutoutMode =
                        WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
        } catch (Exception e) {
            // A failure here is only logged, so onStart still goes on to Sdk.onStart.
            e.printStackTrace();
        }
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        Sdk.getInstance().onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        Sdk.getInstance().onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        super.onStop(activity);
        Sdk.getInstance().onStop(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        super.onRestart(activity);
        Sdk.getInstance().onRestart(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        Sdk.getInstance().onDestroy(activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        super.onNewIntent(activity, intent);
        Sdk.getInstance().onNewIntent(intent);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
        Sdk.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public String getDefaultUrlParam() {
        // Fixed query suffix returned as this plugin's default URL parameter.
        return "?thirdPlatform=quick";
    }

    /**
     * Receives Sdk login results for both direct logins and account switches, and reports to the
     * host callback stored last.
     */
    private class LoginCallback implements LoginNotifier {
        private AppMarketLoginCallback loginCallback;

        public LoginCallback setLoginCallback(AppMarketLoginCallback loginCallback) {
            this.loginCallback = loginCallback;
            return this;
        }

        @Override
        public void onSuccess(UserInfo userInfo) {
            Log.d(TAG, "onSuccess");

            // The toast is posted with runOnUiThread, so it shows no matter which thread calls the
            // notifier.
            mainActivity.runOnUiThread(() -> Toast.makeText(mainActivity, "登录成功", Toast.LENGTH_SHORT).show());

            String uid = userInfo.getUID();
            String token = userInfo.getToken();
            Log.d(TAG, String.format("onSuccess: uid=%s\tplatformUid=%s", uid, userInfo.getPlatformUid()));
            int channelType = Extend.getInstance().getChannelType();
            int parentChannelType = Extend.getInstance().getParentChannelType();
            Log.d(TAG, String.format("onSuccess: channelType=%d\tparentChannelType=%d", channelType, parentChannelType));

            // Sends the Sdk token and uid, together with the app key, channel type and product
            // code, to be checked on the server.
            Api.get()
                    .loginAuth(new QuickAuthReq()
                            .setToken(token)
                            .setAppKey(base().appKey())
                            .setQuickChannel(String.valueOf(channelType))
                            .setProductCode(activity().getMetaData("QUICK_PRODUCT_CODE"))
                            .setUid(uid))
                    .enqueue(new EntityCallback<SyResp<QuickLoginAuthResp>>() {
                        @Override
                        public void onResponse(SyResp<QuickLoginAuthResp> contentResp) throws Exception {
                            // Success needs ret 1, a stored host callback and non-null content.
                            // Anything else throws a SyException carrying the server message out
                            // of onResponse.
                            if (1 == contentResp.getRet() && loginCallback != null && contentResp.getContent() != null) {
                                Log.d(TAG, "登录验证成功");
                                // The host receives the uid from the verification response, not
                                // the uid the Sdk reported.
                                loginCallback.done(LoginResult.SUCCESS, new AmLoginInfo(contentResp.getContent().getUid()));
                            } else {
                                throw new SyException(contentResp.getMsg());
                            }
                        }

                        @Override
                        public void onFailure(Call<SyResp<QuickLoginAuthResp>> call, Throwable t) {
                            super.onFailure(call, t);
                            Log.w(TAG, "登录验证失败", t);

                            loginCallback.done(LoginResult.FAILURE, new AmLoginInfo(null).setErrorMsg(t.getMessage()));
                        }
                    });
        }

        @Override
        public void onCancel() {
            Log.d(TAG, "onCancel: ");
            // A cancel reports CANCEL with null login info, and only when a host callback is
            // stored.
            if (loginCallback != null) {
                loginCallback.done(LoginResult.CANCEL, null);
            }
        }

        @Override
        public void onFailed(String s, String s1) {
            Log.d(TAG, String.format("onFailed: %s\t\t%s", s, s1));
            mainActivity.runOnUiThread(() -> Toast.makeText(mainActivity, "登录失败 " + s, Toast.LENGTH_SHORT).show());
            if (loginCallback != null) {
                loginCallback.done(LoginResult.FAILURE, new AmLoginInfo(null).setErrorMsg(s));
            }
        }
    }

    /**
     * Static, and holds the plugin explicitly, so init results can call initFinish or initFailed.
     */
    private static class QuickInitNotifier implements InitNotifier {

        private final QuickPlugin quickPlugin;

        public QuickInitNotifier(QuickPlugin quickPlugin) {
            this.quickPlugin = quickPlugin;
        }

        @Override
        public void onSuccess() {
            Log.d(TAG, "quick init success");
            quickPlugin.initFinish();
        }

        @Override
        public void onFailed(String s, String s1) {
            Log.e(TAG, "quick init failure " + s);
            quickPlugin.initFailed();
        }
    }

    /**
     * Only a switch success is forwarded, and it goes through the same server check as a normal
     * login; cancel and failure are ignored.
     */
    private class QuickSwitchCallback implements SwitchAccountNotifier {
        private final LoginCallback loginCallback;

        public QuickSwitchCallback(LoginCallback loginCallback) {
            this.loginCallback = loginCallback;
        }

        @Override
        public void onSuccess(UserInfo userInfo) {
            loginCallback.onSuccess(userInfo);
        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onFailed(String s, String s1) {

        }
    }

    private class QuickExitListener implements ExitNotifier {
        private final AmExitAppCallback exitAppCallback;

        public QuickExitListener(AmExitAppCallback exitAppCallback) {
            this.exitAppCallback = exitAppCallback;
        }

        @Override
        public void onSuccess() {
            if (exitAppCallback != null) {
                // 确认退出
                exitAppCallback.exit();
            }
        }

        /**
         * An exit failure starts init again only if init has not yet succeeded.
         */
        @Override
        public void onFailed(String s, String s1) {
            if (!isInit) {
                init(mainActivity);
            }
        }
    }

    /**
     * Forwards a logout success to the host logout callback; failures are ignored.
     */
    private static class QuickLogoutCallback implements LogoutNotifier {
        private final LogoutCallback callback;

        public QuickLogoutCallback(LogoutCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess() {
            callback.logout();
        }

        @Override
        public void onFailed(String s, String s1) {

        }
    }

    /**
     * Holds the listener of the most recent pay call. Success reports an empty message, cancel a
     * null message, and failure the Sdk's message.
     */
    private static class QuickPayCallback implements PayNotifier {

        private ThirdPayResultListener thirdPayResultListener;

        public void setPayListener(ThirdPayResultListener thirdPayResultListener) {
            this.thirdPayResultListener = thirdPayResultListener;
        }

        /**
         * 支付成功
         */
        @Override
        public void onSuccess(String cpOrderID,
                              String orderID,
                              String extrasParams) {
            // 支付成功
            thirdPayResultListener.result(PayResult.SUCCESS, "");
        }

        /**
         * 支付取消
         */
        @Override
        public void onCancel(String cpOrderID) {
            // 支付被取消
            thirdPayResultListener.result(PayResult.CANCEL, null);
        }

        /**
         * 支付失败
         */
        @Override
        public void onFailed(String cpOrderID, String msg, String extrasParams) {
            // 支付失败
            thirdPayResultListener.result(PayResult.FAILURE, msg);
        }

    }

}
