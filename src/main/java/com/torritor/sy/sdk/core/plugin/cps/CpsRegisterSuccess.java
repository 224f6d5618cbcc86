/*
 * Immutable record of a newly registered account for a CPS report: user id, user name, channel id
 * and IMEI, each fixed once by the constructor.
 */
package com.torritor.sy.sdk.core.plugin.cps;

/**
 * CPS 注册成功上报
 */
public class CpsRegisterSuccess {

    private final Integer userId;
    private final String userName;
    private final String channelId;
    private final String imei;

    public CpsRegisterSuccess(Integer userId, String userName, String channelId, String imei) {
        this.userId = userId;
        this.userName = userName;
        this.channelId = channelId;
        this.imei = imei;
    }
}
