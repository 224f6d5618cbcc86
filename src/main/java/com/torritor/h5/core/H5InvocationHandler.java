/*
 * Dispatches calls made on an H5SdkApi proxy. Each call goes first to the H5SdkFactory, whose
 * result is the one returned, and is then copied to listeners chosen by the interface that
 * declares the method. Methods declared by ActivityLifecycle reach every registered
 * ActivityLifecycle, and methods declared by DataReport reach every registered DataReport. Methods
 * declared by ActivityLifecycle or H5SdkApi also reach the inner InvokeActivityLifecycle, which
 * turns them into SyLifeType events for annotation-based listeners. LifecycleUtil separately feeds
 * an ActivityLifecycle from an arch Lifecycle.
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
import android.util.Log;

import com.torritor.auto.service.Auto;
import com.torritor.h5.core.bean.WebOrderInfo;
import com.torritor.h5.core.bean.WebPaySuccessInfo;
import com.torritor.sy.sdk.core.entity.Report;
import com.torritor.sy.sdk.core.entity.RoleMessage;
import com.torritor.sy.sdk.core.factory.ActivityLifecycle;
import com.torritor.sy.sdk.core.factory.model.AppExit;
import com.torritor.sy.sdk.core.factory.model.DataReport;
import com.torritor.sy.sdk.core.fun.splash.config.SplashConfig;
import com.torritor.sy.sdk.core.utils.lifecycle.SyLifeType;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class H5InvocationHandler implements InvocationHandler {

    private final H5SdkFactory h5SdkFactory;
    private final InvokeActivityLifecycle activityLifecycle;
    /**
     * Keyed by hashCode, and HashMap iteration gives no set order, so listeners are not called in
     * registration order.
     */
    private final HashMap<Integer, ActivityLifecycle> syLifecycleObjectMap = new HashMap<>();
    private final HashMap<Integer, DataReport> dataReportMap = new HashMap<>();

    public static final String TAG = "h5-invocation";

    public H5InvocationHandler(H5SdkFactory sdkFactory) {
        h5SdkFactory = sdkFactory;
        activityLifecycle = new InvokeActivityLifecycle();
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {

        // Stays null when the factory call throws, because that exception is only logged.
        Object r = null;

        try {
            r = Auto.methodInvoke(h5SdkFactory, method, args);
        } catch (Exception e) {
            Log.d(TAG, "invoke: " + e.getMessage(), e);
        }

        // The declaring class is compared with ==, so only methods declared directly in these
        // exact interfaces are matched.
        Class<?> methodClassType = method.getDeclaringClass();

        if (methodClassType == ActivityLifecycle.class) {
            invokeLifecycle(method, args);
        } else if (methodClassType == DataReport.class) {
            invokeDataReport(method, args);
        }

        // Runs after the listener fan-out, so annotation listeners see a lifecycle event last, and
        // whatever this call returns is dropped.
        if (methodClassType == ActivityLifecycle.class || methodClassType == H5SdkApi.class) {
            try {
                Auto.methodInvoke(activityLifecycle, method, args);
            } catch (InvocationTargetException | IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        // Only the factory's result reaches the caller; listener results are ignored.
        return r;

    }

    private void invokeLifecycle(Method method, Object[] args) {
        // A listener that throws is printed and skipped, so the remaining listeners still get the
        // call.
        for (ActivityLifecycle lifecycle : syLifecycleObjectMap.values()) {
            try {
                Auto.methodInvoke(lifecycle, method, args);
            } catch (InvocationTargetException | IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    private void invokeDataReport(Method method, Object[] args) {
        for (DataReport dataReport : dataReportMap.values()) {
            try {
                Auto.methodInvoke(dataReport, method, args);
            } catch (InvocationTargetException | IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Because the key is hashCode, registering the same object twice is a no-op, and a different
     * object with an equal hash code is not added.
     */
    public <T extends ActivityLifecycle> void registerLifecycle(T item) {
        if (syLifecycleObjectMap.get(item.hashCode()) == null) {
            syLifecycleObjectMap.put(item.hashCode(), item);
        }
    }

    public <T extends DataReport> void registerDataReport(T item) {
        if (dataReportMap.get(item.hashCode()) == null) {
            dataReportMap.put(item.hashCode(), item);
        }
    }

    /**
     * Each call builds a new wrapper for the listener; registering the same listener again
     * overwrites the earlier wrapper under the same hashCode key.
     */
    public void registerLifecycleForAnnotation(Object listener) {
        activityLifecycle.registerLifecycleAnnotation(listener);
    }

    /**
     * Bridges an arch Lifecycle to an ActivityLifecycle listener. Each event passes the activity
     * whose lifecycle sent it, and the observer holds no activity.
     */
    public static class LifecycleUtil implements LifecycleObserver {

        private final ActivityLifecycle lifecycle;

        public LifecycleUtil(ActivityLifecycle lifecycle) {
            this.lifecycle = lifecycle;
        }

        /**
         * Events then arrive with this activity as the LifecycleOwner, which is why the handlers
         * below can cast owner to FragmentActivity.
         */
        public void register(FragmentActivity activity) {
            activity.getLifecycle().addObserver(this);
        }

        /**
         * The arch event carries no saved state, so null is passed as the Bundle.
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

    /**
     * Receives the same Method calls as the proxy when they are declared by ActivityLifecycle or
     * H5SdkApi. Lifecycle calls become SyLifeType events, while the H5SdkApi-only calls have empty
     * bodies, so they reach this object but do nothing here.
     */
    public static class InvokeActivityLifecycle implements ActivityLifecycle, H5SdkApi {

        private final Map<Integer, com.torritor.sy.sdk.core.utils.lifecycle.Lifecycle> lifecycles = new HashMap<>();

        public void registerLifecycleAnnotation(Object object) {
            com.torritor.sy.sdk.core.utils.lifecycle.Lifecycle lifecycle = new com.torritor.sy.sdk.core.utils.lifecycle.Lifecycle(object);
            // Uses put, so registering the same object again replaces its wrapper instead of
            // adding a second one.
            lifecycles.put(object.hashCode(), lifecycle);
        }

        /**
         * Application-level init is not forwarded to annotation listeners.
         */
        @Override
        public void init(Application application) {
        }

        @Override
        public void init(Activity activity) {
            make(SyLifeType.initActivity, activity);
        }

        @Override
        public void onCreate(Activity activity, Bundle savedInstanceState) {
            make(SyLifeType.onCreate, activity);
        }

        @Override
        public void onStart(Activity activity) {
            make(SyLifeType.onStart, activity);
        }

        @Override
        public void onResume(Activity activity) {
            make(SyLifeType.onResume, activity);
        }

        @Override
        public void onPause(Activity activity) {
            make(SyLifeType.onPause, activity);
        }

        @Override
        public void onStop(Activity activity) {
            make(SyLifeType.onStop, activity);
        }

        @Override
        public void onRestart(Activity activity) {
            make(SyLifeType.onRestart, activity);
        }

        @Override
        public void onDestroy(Activity activity) {
            make(SyLifeType.onDestroy, activity);
        }

        /**
         * Not forwarded either, unlike the other activity callbacks.
         */
        @Override
        public void active(Activity activity) {

        }

        @Override
        public void onNewIntent(Activity activity, Intent intent) {
            make(SyLifeType.onNewIntent, activity);
        }

        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            // Only the event type and the activity are forwarded; requestCode, resultCode and data
            // are dropped, as are the extra arguments in the other handlers.
            make(SyLifeType.onActivityResult, activity);
        }

        @Override
        public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
            make(SyLifeType.onRequestPermissionsResult, activity);
        }

        @Override
        public void onConfigurationChanged(Activity activity, Configuration newConfig) {
            make(SyLifeType.onConfigurationChanged, activity);
        }

        @Override
        public void onBackPressed(Activity activity) {
            make(SyLifeType.onBackPressed, activity);
        }

        /**
         * Calls every wrapped listener with the event type and the activity, in HashMap order; an
         * exception thrown here is not caught, so it stops the loop.
         */
        private void make(SyLifeType lifeType, Activity activity) {
            for (com.torritor.sy.sdk.core.utils.lifecycle.Lifecycle lifecycle : lifecycles.values()) {
                lifecycle.invoke(lifeType, activity);
            }
        }

        @Override
        public void registerLifecycle(FragmentActivity activity) {
        }

        @Override
        public void yybLogin(MainActivity activity, int type) {
        }

        @Override
        public void loginSuccess(String userId) {
        }

        @Override
        public void logout() {
        }

        @Override
        public void showSplashView(Activity activity) {
        }

        @Override
        public void paySuccess(WebPaySuccessInfo successInfo) {
        }

        /**
         * The value returned here is never used, because the handler discards the result of this
         * second dispatch.
         */
        @Override
        public SplashConfig getSplashConfig() {
            return null;
        }

        @Override
        public void toMakeOrder(WebOrderInfo info) {
        }

        @Override
        public void reportedData(Report report, RoleMessage roleMessage) {
        }

        @Override
        public void exitApp(Activity activity) {
        }

        @Override
        public void exitAppForResult(Activity activity, AppExit.ExitCallback exitCallback) {
        }

    }

}
