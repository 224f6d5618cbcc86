package com.torritor.sy.sdk.core.fun.vip;

import com.torritor.sy.sdk.core.fun.SyEventCallback;

/**
 * VIP 事件
 */
public interface VipEvent extends SyEventCallback {
}
