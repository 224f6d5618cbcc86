/*
 * Role data that a game fills in through chained setters, each returning this, so a report can be
 * built in one expression. Only some fields have setters; the rest have getters only. Numeric
 * fields are boxed, so any of them may be null when left unset.
 */
package com.torritor.sy.sdk.core.entity;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 游戏角色信息，随角色数据上报传给 SDK 和插件
 */
public class RoleMessage {

    private String appKey;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    /**
     * Boxed so an unset level stays null rather than reading as 0.
     */
    private Integer level;
    private Integer vipLevel;
    private Integer turnLevel;
    private String guild;
    /**
     * Money amounts use BigDecimal so fractional currency values keep their exact decimal form.
     */
    private BigDecimal money;
    private Long battlePower;
    private BigDecimal totalRecharge;
    private Date serverCreatedTime;

    public RoleMessage setAppKey(String appKey) {
        this.appKey = appKey;
        return this;
    }

    public String getServerId() {
        return serverId;
    }

    public RoleMessage setServerId(String serverId) {
        this.serverId = serverId;
        return this;
    }

    public String getServerName() {
        return serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public RoleMessage setRoleId(String roleId) {
        this.roleId = roleId;
        return this;
    }

    public String getRoleName() {
        return roleName;
    }

    public RoleMessage setRoleName(String roleName) {
        this.roleName = roleName;
        return this;
    }

    public Integer getLevel() {
        return level;
    }

    public RoleMessage setLevel(Integer level) {
        this.level = level;
        return this;
    }

    public Integer getVipLevel() {
        return vipLevel;
    }

    public RoleMessage setVipLevel(Integer vipLevel) {
        this.vipLevel = vipLevel;
        return this;
    }

    public Integer getTurnLevel() {
        return turnLevel;
    }

    public String getGuild() {
        return guild;
    }

    public BigDecimal getMoney() {
        return money;
    }

    public Long getBattlePower() {
        return battlePower;
    }

    public BigDecimal getTotalRecharge() {
        return totalRecharge;
    }

    public Date getServerCreatedTime() {
        return serverCreatedTime;
    }

    /**
     * Copies the instant into a new Date, so changing the caller's object afterwards does not
     * change this message. Null stays null.
     */
    public RoleMessage setServerCreatedTime(Date serverCreatedTime) {
        // A plain Date, so Gson writes it the same way whatever Date subclass the caller parsed.
        this.serverCreatedTime = serverCreatedTime == null ? null : new Date(serverCreatedTime.getTime());
        return this;
    }
}
