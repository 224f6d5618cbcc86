/*
 * Body of the third login call that trades a third-party account for an SY account. Unset strings
 * stay null, while sdkId and time read 0 until set.
 */
package com.torritor.sy.sdk.core.http.entity;

/**
 * 第三方账号登录请求
 */
public class SyThirdLoginReq {

    /**
     * The third-party account id, such as the thirdLoginUniqueId carried by AmLoginInfo.
     */
    private String uniqueId;
    private int sdkId;
    private long time;
    private String appKey;
    private String sign;
    private String channel;
    private String thirdAppId;
    /**
     * Takes an already serialized JSON string, such as a ThirdLoginExtraData instance written out,
     * not an object.
     */
    private String extraData;

    public SyThirdLoginReq setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
        return this;
    }

    public SyThirdLoginReq setSdkId(int sdkId) {
        this.sdkId = sdkId;
        return this;
    }

    public SyThirdLoginReq setTime(long time) {
        this.time = time;
        return this;
    }

    public SyThirdLoginReq setAppKey(String appKey) {
        this.appKey = appKey;
        return this;
    }

    public SyThirdLoginReq setSign(String sign) {
        this.sign = sign;
        return this;
    }

    public SyThirdLoginReq setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public SyThirdLoginReq setThirdAppId(String thirdAppId) {
        this.thirdAppId = thirdAppId;
        return this;
    }

    public SyThirdLoginReq setExtraData(String extraData) {
        this.extraData = extraData;
        return this;
    }
}
