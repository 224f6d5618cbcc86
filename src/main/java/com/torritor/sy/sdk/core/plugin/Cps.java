/*
 * Finds the CPS plugin by reflection, so the SDK runs whether or not the plugin class is present.
 * singleInstance looks up a static getInstance on a fixed class name. If that lookup fails, it
 * falls back to a shared proxy built by Auto. active hands the util factory to whichever instance
 * was found and then activates it.
 */
package com.torritor.sy.sdk.core.plugin;

import android.app.Activity;
import android.util.Log;

import com.torritor.auto.service.Auto;
import com.torritor.sy.sdk.core.factory.UtilFactory;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * CPS 插件入口，和 {@link AppMarket} 一样通过反射找到注册的插件
 */
public class Cps {

    public static final String TAG = "sy-cps";

    private static final String CPS_CLASS = "com.torritor.sy.cps.CpsExpend";

    private static final CpsFactory EMPTY_FACTORY = Auto.proxy(CpsFactory.class);

    /**
     * Lets only the first lookup log its outcome; after that, success and failure are both silent.
     */
    private static volatile boolean showLog = true;

    /**
     * 单例模式获取反射对象，没有注册的插件时返回空实现
     */
    public static CpsFactory singleInstance() {
        CpsFactory instance;
        try {
            // The lookup runs again on every call; nothing here caches the instance.
            Method method = Class.forName(CPS_CLASS).getMethod("getInstance");
            instance = (CpsFactory) method.invoke(null);
            if (showLog) {
                Log.v(TAG, "singleInstance: 找到注册类：" + instance.getClass().getSimpleName());
                showLog = false;
            }
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            instance = EMPTY_FACTORY;
            if (showLog) {
                Log.e(TAG, "singleInstance: 没有找到注册的Cps类，使用默认");
                showLog = false;
            }
        }
        return instance;
    }

    /**
     * CPS 激活
     */
    public static void active(Activity activity, UtilFactory utilFactory) {
        CpsFactory cpsFactory = singleInstance();
        // Set before sdkActive so the plugin can reach SDK utilities while it activates.
        cpsFactory.setUtilFactory(utilFactory);
        cpsFactory.sdkActive(activity);
    }
}
