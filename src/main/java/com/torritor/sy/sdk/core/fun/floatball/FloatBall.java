package com.torritor.sy.sdk.core.fun.floatball;

import com.torritor.sy.sdk.core.fun.SyEventCallback;

/**
 * 悬浮球
 */
public interface FloatBall extends SyEventCallback {
}
