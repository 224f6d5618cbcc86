package com.torritor.sy.sdk.core.utils.app.msg;

import site.melradex.yw.utils.mdid.Device;

/**
 * 应用与设备信息
 */
public interface BaseMessageFactory {

    String appKey();

    String appSecret();

    /**
     * SDK 状态（应用市场编号）
     */
    int getSdkStatus();

    String getSdkVersion();

    /**
     * 游戏的版本名
     */
    String getAppVersion();

    /**
     * 渠道号，没有渠道插件时为 null
     */
    String channelId();

    /**
     * 设备号：IMEI，没有时为 Android ID，再没有时为本地 UUID
     */
    String deviceId();

    String deviceName();

    String androidId();

    /**
     * 首次使用时生成并保存的 UUID
     */
    String localUUID();

    /**
     * 允许读取时的 IMEI，否则为空字符串
     */
    String imei();

    /**
     * 已取得的 OAID，还没有时为空字符串
     */
    String oaid();

    /**
     * OAID，还没有时用本地 UUID
     */
    String oaIdForUUID();

    /**
     * 取得 OAID 后回调（已有时立即回调），取不到时回调 null
     */
    void syncOAID(Device.MdidResultListener callback);

    /**
     * 设备标识的 json
     */
    String getExtraData();

    boolean isEmulator();
}
