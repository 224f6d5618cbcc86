package com.torritor.sy.sdk.core.web.third;

/**
 * 发给前端客服接口的角色信息
 */
public class SyWebRoleEntity {
}
