package com.torritor.sy.sdk.core.fun.pay;

import com.torritor.sy.sdk.core.fun.SyEventCallback;

/**
 * 支付事件
 */
public interface PayEventCallback extends SyEventCallback {
}
