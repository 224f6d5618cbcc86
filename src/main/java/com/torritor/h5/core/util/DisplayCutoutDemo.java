/*
 * Detects a notched screen and lays an activity's window out fullscreen into the cutout. The
 * static checks are independent of each other: one asks the package manager for a vendor system
 * feature, two call vendor utility classes by reflection, and one reads the platform DisplayCutout
 * insets of an attached view. The two instance methods act on the activity passed to the
 * constructor and only add window and system UI flags to the current ones, never clearing any.
 */
package com.torritor.h5.core.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Method;

/**
 * 全面屏的综合demo
 *
 */

public class DisplayCutoutDemo {
    /**
     * Activity whose window both fullscreen methods change; stored without a null check, so a null
     * fails on the first fullscreen call.
     */
    private Activity mAc;

    public DisplayCutoutDemo(Activity activity) {
        this.mAc = activity;
    }

    public static final String TAG = "h5-display-cutout";

    /**
     * OPPO的刘海屏是否显示
     */
    public static boolean hasNotchInOppo(Context context) {
        // A plain feature lookup with no reflection, so an absent feature gives false rather than
        // an exception.
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    /**
     * vivo是否刘海屏
     */
    public static boolean hasNotchInVivo(Context context) {
        boolean ret = false;
        try {
            // A missing class, a failed invoke, or a null result unboxed from the cast all land in
            // the catch below, so each of those returns false.
            Class<?> cls = context.getClassLoader().loadClass("android.util.FtFeature");
            Method[] get = cls.getDeclaredMethods();
            if (get != null) {
                for (int i = 0; i < get.length; i++) {
                    Method f = get[i];
                    final String name = f.getName();
                    // The first declared method whose name matches, ignoring case, is invoked with
                    // cls as receiver; if none matches, the loop ends and false is returned.
                    if (name.equalsIgnoreCase("isFeatureSupport")) {
                        return (Boolean) f.invoke(cls, 0x00000020);
                    }
                }
            }

        } catch (Exception e) {
            Log.e(TAG, "DisplayCutoutDemo#hasNotchInVivo: " + e.getMessage());
        }
        return ret;
    }

    /**
     * 华为是否刘海屏
     */
    public static boolean hasNotchInHuawei(Context context) {
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class<?> HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            // getMethod throws when the method is absent, and the catch turns that into a debug
            // log and false.
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            if (get != null) {
                ret = (boolean) get.invoke(HwNotchSizeUtil);
            }
        } catch (Exception e) {
            Log.d(TAG, "hasNotchInHuawei: " + e.getMessage());
        }
        return ret;
    }


    // hasDisplayCutout
    public static boolean hasNotchNormal(View view, boolean checkLeft) {
        // With checkLeft true only the left safe inset counts, otherwise only the top, so a cutout
        // on another edge gives false. Below API 28, or on any exception such as having no insets
        // before the view is attached, the result is false.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // getDisplayCutout returns null on a display without a cutout; the resulting
                // exception is caught, so that case also returns false.
                DisplayCutout cutout = view.getRootWindowInsets().getDisplayCutout();
                if (checkLeft) {
                    if (cutout.getSafeInsetLeft() > 0) return true;
                } else {
                    if (cutout.getSafeInsetTop() > 0) return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 开启全屏模式
     */
    public void openFullScreenModel() {
        //隐藏状态栏和标题栏
        mAc.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature above only works before the content view is set, so this method
        // must run before setContentView; the resume variant skips that call.
        WindowManager.LayoutParams lp = mAc.getWindow().getAttributes();
        //允许内容延伸到短边的刘海区
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        mAc.getWindow().setAttributes(lp);

        int uiOption;
        uiOption = mAc.getWindow().getDecorView().getSystemUiVisibility();
        uiOption |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        uiOption |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        uiOption |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        mAc.getWindow().getDecorView().setSystemUiVisibility(uiOption);
    }

    /**
     * Same cutout mode as openFullScreenModel but without requesting a window feature, so it can
     * run once content exists; it also adds immersive, stable-layout and layout-hide-navigation
     * flags so the bars stay hidden during interaction and the layout does not shift when they
     * reappear.
     */
    public void openFullScreenModelResume() {
        WindowManager.LayoutParams lp = mAc.getWindow().getAttributes();
        //允许内容延伸到短边的刘海区
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        mAc.getWindow().setAttributes(lp);

        int uiOption;
        uiOption = mAc.getWindow().getDecorView().getSystemUiVisibility();
        uiOption |= View.SYSTEM_UI_FLAG_IMMERSIVE;
        uiOption |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        uiOption |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        uiOption |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        uiOption |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        uiOption |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        mAc.getWindow().getDecorView().setSystemUiVisibility(uiOption);
    }
}
