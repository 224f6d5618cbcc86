/*
 * Builds the client info sent to the page on init. It combines the base fields from
 * SyWebInit.fill, the server's cached notch-screen flag and whether the device has a notch.
 */
package com.torritor.h5.core.bean;

import android.app.Activity;

import com.torritor.h5.core.util.DisplayCutoutDemo;
import com.torritor.h5.core.web.H5WebView;
import com.torritor.sy.sdk.core.SyGlobalUtils;
import com.torritor.sy.sdk.core.listener.SyUtil;
import com.torritor.sy.sdk.core.plugin.AppMarket;
import com.torritor.sy.sdk.core.web.SyWebInit;

/**
 * 页面初始化（init）时需要的客户端信息，以 json 传给页面
 */
public class H5WebInit extends SyWebInit {

    /**
     * 服务器的刘海屏配置，1 表示页面需要适配刘海屏
     */
    private int screenBangs;
    /**
     * 设备是否有刘海
     */
    private boolean notch;

    public static H5WebInit make(Activity activity, H5WebView webView) {
        SyUtil syUtil = SyGlobalUtils.syUtil();
        H5WebInit init = new H5WebInit();
        init.fill(activity);
        // Reads the cached value from the global SharedPreferences, and is 0 when nothing has been
        // cached yet.
        init.screenBangs = syUtil.activity().globalSP().getInt(AppMarket.SP_CACHE_SCREEN_BANGS, 0);
        // The || chain stops at the first check that reports a notch, so hasNotchNormal runs only
        // when all three vendor checks return false.
        init.notch = DisplayCutoutDemo.hasNotchInOppo(activity)
                || DisplayCutoutDemo.hasNotchInVivo(activity)
                || DisplayCutoutDemo.hasNotchInHuawei(activity)
                || DisplayCutoutDemo.hasNotchNormal(webView, false);
        return init;
    }
}
