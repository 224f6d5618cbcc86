/*
 * Role details reported by the page, readable only through getters.
 */
package com.torritor.h5.core.bean;

/**
 * 页面上报的角色信息，serverCreatedAt 为 yyyy-MM-dd HH:mm:ss 或 yyyy-MM-dd
 */
public class WebRoleMessage {

    /**
     * Kept as the raw string, so whoever parses it has to handle both formats.
     */
    private String serverCreatedAt;
    private String roleId;
    private String roleName;
    private String serverId;
    /**
     * Boxed Integers, so absent levels read as null and need a check before unboxing.
     */
    private Integer roleLevel;
    private Integer vipLevel;

    public String getServerCreatedAt() {
        return serverCreatedAt;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public Integer getRoleLevel() {
        return roleLevel;
    }

    public Integer getVipLevel() {
        return vipLevel;
    }
}
