/*
 * Gathers device and channel details for a third-party login. An instance is serialized to a JSON
 * string, and that string is placed in the login request. Field names therefore become JSON keys,
 * and renaming one changes what is sent. Every setter returns this so all fields can be filled in
 * one chain. appKey and sdkVersion also appear at the top level of other request bodies; the
 * copies here travel inside the string.
 */
package com.torritor.sy.sdk.core.http.entity;

/**
 * 第三方登录请求附带的设备信息，以 json 放在 extraData
 */
public class ThirdLoginExtraData {

    /**
     * Primitive, so it holds 0 until set, while the string fields stay null.
     */
    private int androidSdkLevel;
    private String androidVersion;
    private String deviceId;
    private String deviceName;
    private String imei;
    private String ipAddr;
    private String os;
    private String channelId;
    private String sdkVersion;
    private String jhChannel;
    private String wifiName;
    /**
     * Also primitive and 0 until set, so an unset value cannot be told apart from a real 0.
     */
    private int systemProperty;
    private String oaid;
    private String androidId;
    private String appKey;

    public ThirdLoginExtraData setAndroidSdkLevel(int androidSdkLevel) {
        this.androidSdkLevel = androidSdkLevel;
        return this;
    }

    public ThirdLoginExtraData setAndroidVersion(String androidVersion) {
        this.androidVersion = androidVersion;
        return this;
    }

    public ThirdLoginExtraData setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public ThirdLoginExtraData setDeviceName(String deviceName) {
        this.deviceName = deviceName;
        return this;
    }

    public ThirdLoginExtraData setImei(String imei) {
        this.imei = imei;
        return this;
    }

    public ThirdLoginExtraData setIpAddr(String ipAddr) {
        this.ipAddr = ipAddr;
        return this;
    }

    public ThirdLoginExtraData setOs(String os) {
        this.os = os;
        return this;
    }

    public ThirdLoginExtraData setChannelId(String channelId) {
        this.channelId = channelId;
        return this;
    }

    public ThirdLoginExtraData setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
        return this;
    }

    public ThirdLoginExtraData setJhChannel(String jhChannel) {
        this.jhChannel = jhChannel;
        return this;
    }

    public ThirdLoginExtraData setWifiName(String wifiName) {
        this.wifiName = wifiName;
        return this;
    }

    public ThirdLoginExtraData setSystemProperty(int systemProperty) {
        this.systemProperty = systemProperty;
        return this;
    }

    public ThirdLoginExtraData setOaid(String oaid) {
        this.oaid = oaid;
        return this;
    }

    public ThirdLoginExtraData setAndroidId(String androidId) {
        this.androidId = androidId;
        return this;
    }

    public ThirdLoginExtraData setAppKey(String appKey) {
        this.appKey = appKey;
        return this;
    }
}
