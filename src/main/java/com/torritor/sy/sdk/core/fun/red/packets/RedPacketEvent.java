package com.torritor.sy.sdk.core.fun.red.packets;

import com.torritor.sy.sdk.core.entity.RoleMessage;
import com.torritor.sy.sdk.core.fun.SyEventCallback;

/**
 * 红包事件
 */
public interface RedPacketEvent extends SyEventCallback {

    /**
     * 角色信息变化后检查红包规则
     */
    void checkRedPacketRule(RoleMessage roleMessage);
}
