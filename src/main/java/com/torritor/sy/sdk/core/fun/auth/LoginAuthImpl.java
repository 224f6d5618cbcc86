/*
 * Runs login, logout, account switching and second-stage user info for the SDK. It opens the login
 * screen in normal, restart or no-container mode and forwards each outcome to the LoginCallback
 * the game registered. On logout it clears the stored user, notifies the AppMarket and Cps plugins
 * and resets the float ball and age-reminder popups. The last Activity from login or switchAccount
 * is kept to host later screens and toasts, and it is dropped in onDestroy.
 */
package com.torritor.sy.sdk.core.fun.auth;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.torritor.sy.sdk.core.BuildConfig;
import com.torritor.sy.sdk.core.SyGlobalUtils;
import com.torritor.sy.sdk.core.factory.UtilFactory;
import com.torritor.sy.sdk.core.factory.model.LoginAuth;
import com.torritor.sy.sdk.core.listener.LogoutCallback;
import com.torritor.sy.sdk.core.listener.SwitchAccountCallback;
import com.torritor.sy.sdk.core.plugin.AppMarket;
import com.torritor.sy.sdk.core.plugin.Cps;
import com.torritor.sy.sdk.core.plugin.am.LoginResult;
import com.torritor.sy.sdk.core.utils.lifecycle.SyLifeType;
import com.torritor.sy.sdk.core.utils.lifecycle.SyLifecycle;
import com.torritor.sy.sdk.core.web.login.LoginRegisterActivity;
import com.torritor.sy.sdk.core.web.login.SyUserInfo;

public class LoginAuthImpl implements LoginAuth, LoginEvent {
    public static final String TAG = "sy-auth";

    private final UtilFactory utilFactory;

    /**
     * Login results are passed here without a null check, so setLoginCallback must be called
     * before any login flow can finish.
     */
    private LoginCallback loginCallback;

    private SwitchAccountCallback switchAccountCallback;

    private LogoutCallback logoutCallback;

    /**
     * This is set by login, and by switchAccount only while it is still empty. Restart logins,
     * no-container logins and the toasts in initUserInfo all use it, and onDestroy clears it.
     */
    private Activity activity;

    public LoginAuthImpl(UtilFactory utilFactory) {
        this.utilFactory = utilFactory;
    }

    @SyLifecycle(SyLifeType.initActivity)
    public void init(Activity activity) {
        // Asks for the web URL configuration when the Activity is set up, before any login screen
        // opens.
        utilFactory.config().webUrl().requestInit();
    }

    @Override
    public void login(Activity activity) {
        this.activity = activity;
        if (utilFactory.config().isLogin()) {
            // A login while already logged in first clears the old session, with no restart and
            // without calling the game's logout callback.
            logout(false, false);
        }

        LoginRegisterActivity.login(
                activity,
                null,
                (result, info, msg, flag) -> {
                    // Apart from a debug-build success, every result is logged as result and
                    // message, including successes in release builds.
                    if (BuildConfig.DEBUG && result == Result.SUCCESS) {
                        Log.d(TAG, "login result: " + SyGlobalUtils.syUtil().toJson(info));
                    } else {
                        Log.d(TAG, String.format("login: (%s)%s", result, msg));
                    }
                    loginCallback.loginResult(result, info, msg, flag);
                }
        );
    }

    @Override
    public void logout(boolean restart, boolean callback) {
        // Stored user data is cleared only when logged in, and the game's logout callback fires
        // only when callback is true.
        if (utilFactory.config().isLogin()) {
            if (callback && null != logoutCallback) {
                logoutCallback.logout();
            }
            utilFactory.config().clearUserInfo();
            Log.d(TAG, "logout: 清除登录数据");
        } else {
            Toast.makeText(utilFactory.application(), "您还未登录", Toast.LENGTH_SHORT).show();
        }

        // The plugins are told about the logout even when nobody was logged in, as long as each
        // one is live.
        if (AppMarket.isLive()) {
            AppMarket.singleInstance().logout(restart);
        }
        if (Cps.isLive()) {
            Cps.singleInstance().logoutEvent();
        }

        SyGlobalUtils.event().floatPopupDismiss();
        SyGlobalUtils.event().showSuitAgeAgain();

        if (BuildConfig.DEBUG) {
            Log.d(TAG, "logout:  已登出");
        }

        // A restart reopens login in RESTART mode on the stored Activity and hands results
        // straight to loginCallback, skipping the logging wrapper used in login.
        if (restart) {
            LoginActivityBean loginActivityBean = new LoginActivityBean();
            loginActivityBean.setLoginMode(LoginActivityBean.LoginMode.RESTART);
            LoginRegisterActivity.login(
                    activity,
                    loginActivityBean,
                    loginCallback
            );
        }
    }

    @Override
    public void switchAccount(Activity activity) {
        // An Activity kept from an earlier call wins over this one, but the popup is still shown
        // on the Activity passed in.
        if (null == this.activity) this.activity = activity;
        SwitchAccountPopup popup = new SwitchAccountPopup();
        // Confirming notifies the game first and then logs out without a restart, with the logout
        // callback enabled.
        popup.setSwitchBtnClickListener(v -> {
            if (null != switchAccountCallback) {
                switchAccountCallback.switchAccountYes();
            }
            logout(false, true);
        });
        popup.show(activity.getFragmentManager(), "show");
    }

    @Override
    public void initUserInfo(String token, String userId, String userName) {
        if (BuildConfig.DEBUG) {
            Log.d(TAG, String.format("initUserInfo: %s - %s - %s", token, userId, userName));
        }

        // The token, userId and userName are checked in that order. The first empty one gets a
        // toast and stops the method.
        if (TextUtils.isEmpty(token)) {
            Toast.makeText(activity, "token 不能为空", Toast.LENGTH_SHORT).show();
            return;
        }


        if (TextUtils.isEmpty(userId)) {
            Toast.makeText(activity, "userId 不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(userName)) {
            Toast.makeText(activity, "userName 不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        // Second-stage info is only accepted after the SDK login. Only the token and userName are
        // stored, and userId is validated but never saved.
        if (!utilFactory.config().isLogin()) {
            Log.w(TAG, "initUserInfo: 还未登录");
            return;
        }


        SyUserInfo userInfo = utilFactory.config().getUserInfo();
        userInfo.setSecondToken(token);
        userInfo.setRealUserName(userName);

        utilFactory.config().saveUserInfo(userInfo);

        // After the user info is saved, this rechecks exit config, user status and vouchers, shows
        // the float ball and closes the age reminder.
        SyGlobalUtils.event().checkExitConfig();
        utilFactory.config().getUserConfig().checkUserStatus(activity);
        SyGlobalUtils.event().checkVoucher();
        SyGlobalUtils.event().floatPopupShow(activity);
        SyGlobalUtils.event().closeSuitAge();
    }

    @Override
    public void setLoginCallback(LoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    @Override
    public void setLogoutCallback(LogoutCallback logoutCallback) {
        this.logoutCallback = logoutCallback;
        // The AppMarket singleton gets the same logout callback whether or not it is live.
        AppMarket.singleInstance().setLogoutCallback(logoutCallback);
    }

    @Override
    public void setSwitchAccountCallback(SwitchAccountCallback switchAccountCallback) {
        this.switchAccountCallback = switchAccountCallback;
    }

    @SyLifecycle(SyLifeType.initActivity)
    public void noContainerCallbackInit() {
        // When the app market reports a successful login, the SDK login opens in
        // NO_CONTAINER_LOGIN mode with the market's info as the request. Other results are only
        // logged.
        AppMarket.singleInstance().setNoContainerLoginCallback((result, info) -> {
            if (result == LoginResult.SUCCESS) {
                LoginActivityBean loginActivityBean = new LoginActivityBean()
                        .setLoginMode(LoginActivityBean.LoginMode.NO_CONTAINER_LOGIN)
                        .setRequestBean(info);
                LoginRegisterActivity.login(
                        activity,
                        loginActivityBean,
                        (loginResult, authInfo, msg, flag) -> {
                            if (BuildConfig.DEBUG && loginResult == Result.SUCCESS) {
                                Log.d(TAG, "login result: " + SyGlobalUtils.syUtil().toJson(authInfo));
                            }
                            loginCallback.loginResult(loginResult, authInfo, msg, flag);
                        }
                );
            } else {
                Log.d(TAG, "noContainerCallbackInit: " + result.name());
            }
        });
    }

    @SyLifecycle(SyLifeType.onDestroy)
    public void onDestroy() {
        // Dropping the reference here means a restart or no-container login after destroy receives
        // a null Activity until login or switchAccount sets it again.
        this.activity = null;
    }

}
