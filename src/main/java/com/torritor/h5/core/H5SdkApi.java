/*
 * Declares the H5 SDK surface that H5InvocationHandler serves through a proxy, combining
 * ActivityLifecycle and DataReport so that one object receives both lifecycle and reporting calls.
 */
package com.torritor.h5.core;

import android.app.Activity;
import android.app.Application;
import android.support.v4.app.FragmentActivity;

import com.torritor.h5.core.bean.WebOrderInfo;
import com.torritor.h5.core.bean.WebPaySuccessInfo;
import com.torritor.sy.sdk.core.factory.ActivityLifecycle;
import com.torritor.sy.sdk.core.factory.model.AppExit;
import com.torritor.sy.sdk.core.factory.model.DataReport;
import com.torritor.sy.sdk.core.fun.splash.config.SplashConfig;

/**
 * The handler sends methods declared here, rather than inherited, only to the factory and the
 * inner InvokeActivityLifecycle, not to registered ActivityLifecycle or DataReport listeners.
 */
public interface H5SdkApi extends ActivityLifecycle, DataReport {
    void init(Application application);

    void init(Activity activity);

    void registerLifecycle(FragmentActivity fragmentActivity);

    void yybLogin(MainActivity mainActivity, int type);

    void loginSuccess(String userId);

    void logout();

    void showSplashView(Activity activity);

    void paySuccess(WebPaySuccessInfo successInfo);

    void active(Activity activity);

    SplashConfig getSplashConfig();

    void toMakeOrder(WebOrderInfo info);

    void exitApp(Activity activity);

    void exitAppForResult(Activity activity, AppExit.ExitCallback exitCallback);

}
