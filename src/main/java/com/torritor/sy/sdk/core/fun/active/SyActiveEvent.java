package com.torritor.sy.sdk.core.fun.active;

import com.torritor.sy.sdk.core.entity.RoleMessage;
import com.torritor.sy.sdk.core.fun.SyEventCallback;

/**
 * 活动事件
 */
public interface SyActiveEvent extends SyEventCallback {

    /**
     * 进入游戏后检查活动配置
     */
    void checkActiveConfig(RoleMessage roleMessage);
}
