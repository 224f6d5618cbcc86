package com.torritor.sy.sdk.core.fun.error.exce;

import com.torritor.sy.sdk.core.fun.SyEventCallback;

/**
 * 异常事件
 */
public interface SyErrorEvent extends SyEventCallback {

    /**
     * 上报 SDK 内部的异常
     */
    void throwErr(Throwable throwable);
}
