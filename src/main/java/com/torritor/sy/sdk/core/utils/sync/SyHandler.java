/*
 * Handler with no added behavior beyond one main-looper instance, created when the class loads and
 * returned by every getUi call.
 */
package com.torritor.sy.sdk.core.utils.sync;

import android.os.Handler;
import android.os.Looper;

/**
 * SDK 使用的 Handler
 */
public class SyHandler extends Handler {

    private static final SyHandler UI = new SyHandler(Looper.getMainLooper());

    public SyHandler(Looper looper) {
        super(looper);
    }

    /**
     * 主线程的 Handler
     */
    public static SyHandler getUi() {
        return UI;
    }
}
