/*
 * make builds an instance, and fill copies app and device values into it in one pass, most of them
 * from the global BaseMessageFactory; the fields are private and this class has no accessors.
 */
package com.torritor.sy.sdk.core.web;

import android.app.Activity;
import android.os.Build;

import com.torritor.sy.sdk.core.SyGlobalUtils;
import com.torritor.sy.sdk.core.utils.app.msg.BaseMessageFactory;

/**
 * 登录页面初始化（init）时发给前端的信息
 */
public class SyWebInit {

    private String appKey;
    private int sdkStatus;
    private String sdkVersion;
    private String channelId;
    private String packageName;
    private String deviceId;
    private String deviceName;
    private String imei;
    private String oaid;
    private String androidId;
    private String os;
    private String osVersion;

    public static SyWebInit make(Activity activity) {
        return new SyWebInit().fill(activity);
    }

    /**
     * 填入客户端信息
     */
    protected SyWebInit fill(Activity activity) {
        BaseMessageFactory base = SyGlobalUtils.syUtil().base();
        appKey = base.appKey();
        sdkStatus = base.getSdkStatus();
        sdkVersion = base.getSdkVersion();
        channelId = base.channelId();
        // The package name comes from the given activity, the only value read from it.
        packageName = activity.getPackageName();
        deviceId = base.deviceId();
        deviceName = base.deviceName();
        imei = base.imei();
        // Taken as currently cached, so empty until syncOAID has succeeded.
        oaid = base.oaid();
        androidId = base.androidId();
        os = "android";
        // os is a constant and osVersion the release string, e.g. 13.
        osVersion = Build.VERSION.RELEASE;
        return this;
    }
}
