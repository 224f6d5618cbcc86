package com.torritor.sy.sdk.core.fun;

/**
 * 功能事件接口的标记，SyGlobalUtils.registerEvent 只接受它的子接口
 */
public interface SyEventCallback {
}
