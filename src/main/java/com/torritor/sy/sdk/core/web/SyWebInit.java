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
        SyWebInit init = this;
        init.appKey = base.appKey();
        init.sdkStatus = base.getSdkStatus();
        init.sdkVersion = base.getSdkVersion();
        init.channelId = base.channelId();
        init.packageName = activity.getPackageName();
        init.deviceId = base.deviceId();
        init.deviceName = base.deviceName();
        init.imei = base.imei();
        init.oaid = base.oaid();
        init.androidId = base.androidId();
        init.os = "android";
        init.osVersion = Build.VERSION.RELEASE;
        return init;
    }
}
