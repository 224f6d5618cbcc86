/*
 * Body of the urlConfig request, built with chained setters and sent as JSON. The sign must be
 * computed from the same appKey, sdkVersion and timeStamp set here, or it will not match the
 * request.
 */
package com.torritor.sy.sdk.core.http.entity;

/**
 * 网页地址配置与游戏链接请求，sign 为 MD5(appSecret + appKey + sdkVersion + timeStamp)
 */
public class SyClientUrlConfigReq {

    private String appKey;
    private String sdkVersion;
    /**
     * Primitive, so it is 0 until set, and 0 is still sent.
     */
    private long timeStamp;
    private int isNative;
    private String sign;

    public SyClientUrlConfigReq setAppKey(String appKey) {
        this.appKey = appKey;
        return this;
    }

    public SyClientUrlConfigReq setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
        return this;
    }

    public SyClientUrlConfigReq setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
        return this;
    }

    public SyClientUrlConfigReq setIsNative(int isNative) {
        this.isNative = isNative;
        return this;
    }

    public SyClientUrlConfigReq setSign(String sign) {
        this.sign = sign;
        return this;
    }
}
