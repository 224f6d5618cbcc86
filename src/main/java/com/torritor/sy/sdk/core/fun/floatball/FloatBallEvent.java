package com.torritor.sy.sdk.core.fun.floatball;

import com.torritor.sy.sdk.core.fun.SyEventCallback;

/**
 * 悬浮球事件
 */
public interface FloatBallEvent extends SyEventCallback {

    /**
     * 设置是否显示悬浮球
     */
    void setFloatShowStatus(boolean show);
}
