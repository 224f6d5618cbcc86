/*
 * Body of the role report call, filled through chained setters and sent as JSON by Gson. Boxed
 * fields left null are dropped from the body. deviceTime is a primitive, so it is always present
 * and reads 0 when never set. money is a BigDecimal, so its exact decimal digits are written, e.g.
 * 6.00 goes out as 6.00 rather than through a binary double.
 */
package com.torritor.sy.sdk.core.http.entity;

import java.math.BigDecimal;

/**
 * 角色信息变化上报
 */
public class SyUpdateReportReq {

    /**
     * Boxed, so a null user id leaves the key out of the body instead of sending 0.
     */
    private Integer userId;
    private String appKey;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    /**
     * Boxed like userId; an unknown level is better left null than set to 0, which the server
     * would read as a real level.
     */
    private Integer roleLevel;
    private String guild;
    private BigDecimal money;
    private String accessToken;
    private String deviceId;
    private String deviceIdSecond;
    private String deviceType;
    private String network;
    /**
     * A device clock reading in whatever unit the caller supplies; this class does no conversion.
     */
    private long deviceTime;
    private String gameVersion;
    /**
     * Free-form text passed through as given; nothing here checks or encodes it.
     */
    private String extraData;

    public SyUpdateReportReq setUserId(Integer userId) {
        this.userId = userId;
        return this;
    }

    public SyUpdateReportReq setAppKey(String appKey) {
        this.appKey = appKey;
        return this;
    }

    public SyUpdateReportReq setServerId(String serverId) {
        this.serverId = serverId;
        return this;
    }

    public SyUpdateReportReq setServerName(String serverName) {
        this.serverName = serverName;
        return this;
    }

    public SyUpdateReportReq setRoleId(String roleId) {
        this.roleId = roleId;
        return this;
    }

    public SyUpdateReportReq setRoleName(String roleName) {
        this.roleName = roleName;
        return this;
    }

    public SyUpdateReportReq setRoleLevel(Integer roleLevel) {
        this.roleLevel = roleLevel;
        return this;
    }

    public SyUpdateReportReq setGuild(String guild) {
        this.guild = guild;
        return this;
    }

    public SyUpdateReportReq setMoney(BigDecimal money) {
        this.money = money;
        return this;
    }

    public SyUpdateReportReq setAccessToken(String accessToken) {
        this.accessToken = accessToken;
        return this;
    }

    public SyUpdateReportReq setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public SyUpdateReportReq setDeviceIdSecond(String deviceIdSecond) {
        this.deviceIdSecond = deviceIdSecond;
        return this;
    }

    public SyUpdateReportReq setDeviceType(String deviceType) {
        this.deviceType = deviceType;
        return this;
    }

    public SyUpdateReportReq setNetwork(String network) {
        this.network = network;
        return this;
    }

    public SyUpdateReportReq setDeviceTime(long deviceTime) {
        this.deviceTime = deviceTime;
        return this;
    }

    public SyUpdateReportReq setGameVersion(String gameVersion) {
        this.gameVersion = gameVersion;
        return this;
    }

    public SyUpdateReportReq setExtraData(String extraData) {
        this.extraData = extraData;
        return this;
    }
}
