package com.torritor.h5.core.bean;

import android.app.Activity;
import android.os.Build;

import com.torritor.h5.core.util.DisplayCutoutDemo;
import com.torritor.h5.core.web.H5WebView;
import com.torritor.sy.sdk.core.SyGlobalUtils;
import com.torritor.sy.sdk.core.listener.SyUtil;
import com.torritor.sy.sdk.core.plugin.AppMarket;
import com.torritor.sy.sdk.core.utils.app.msg.BaseMessageFactory;

/**
 * 页面初始化（init）时需要的客户端信息，以 json 传给页面
 */
public class H5WebInit {

    private String appKey;
    private int sdkStatus;
    private String sdkVersion;
    private String channelId;
    private String deviceId;
    private String imei;
    private String oaid;
    private String androidId;
    private String os;
    private String osVersion;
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
        BaseMessageFactory base = syUtil.base();
        H5WebInit init = new H5WebInit();
        init.appKey = base.appKey();
        init.sdkStatus = base.getSdkStatus();
        init.sdkVersion = base.getSdkVersion();
        init.channelId = base.channelId();
        init.deviceId = base.deviceId();
        init.imei = base.imei();
        init.oaid = base.oaid();
        init.androidId = base.androidId();
        init.os = "android";
        init.osVersion = Build.VERSION.RELEASE;
        init.screenBangs = syUtil.activity().globalSP().getInt(AppMarket.SP_CACHE_SCREEN_BANGS, 0);
        init.notch = DisplayCutoutDemo.hasNotchInOppo(activity)
                || DisplayCutoutDemo.hasNotchInVivo(activity)
                || DisplayCutoutDemo.hasNotchInHuawei(activity)
                || DisplayCutoutDemo.hasNotchNormal(webView, false);
        return init;
    }
}
