package com.torritor.sy.sdk.core.web.third;

/**
 * 发给前端客服接口的角色信息
 */
public class SyWebRoleEntity {

    private String roleId;
    private String roleName;
    private String serverId;
    private String serverName;

    public SyWebRoleEntity setRoleId(String roleId) {
        this.roleId = roleId;
        return this;
    }

    public SyWebRoleEntity setRoleName(String roleName) {
        this.roleName = roleName;
        return this;
    }

    public SyWebRoleEntity setServerId(String serverId) {
        this.serverId = serverId;
        return this;
    }

    public SyWebRoleEntity setServerName(String serverName) {
        this.serverName = serverName;
        return this;
    }
}
