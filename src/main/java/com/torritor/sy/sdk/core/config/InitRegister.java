/*
 * Waits for every registered initialization step before reporting that initialization is complete.
 * Each register call adds one to a counter and returns a finisher that releases one semaphore
 * permit. invokeCallback then waits on a background daemon handler for as many permits as were
 * counted, for at most 10 seconds, and resets the counter. After that it posts initFinish to the
 * main UI handler, whether or not the wait succeeded.
 */
package com.torritor.sy.sdk.core.config;

import android.util.Log;

import com.torritor.sy.sdk.core.SyGlobalUtils;
import com.torritor.sy.sdk.core.exception.SyException;
import com.torritor.sy.sdk.core.factory.UtilFactory;
import com.torritor.sy.sdk.core.listener.InitCallback;
import com.torritor.sy.sdk.core.utils.sync.SyHandler;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 统一初始化注册
 */
public class InitRegister {

    public static final String TAG = "sy-init-event";
    private final Semaphore semaphore = new Semaphore(0);
    private final AtomicInteger registerCount = new AtomicInteger(0);
    private final UtilFactory utilFactory;
    private final SyHandler handler;

    public InitRegister(UtilFactory utilFactory) {
        this.utilFactory = utilFactory;
        this.handler = utilFactory.async().newAsyncHandlerBuilder("sy-init-callback").setDaemon(true).buildAndStart();
    }

    /**
     * 设置初始化事件
     *
     * @param event 事件名称，主要用于打印日志
     */
    public RegisterEventFinish register(String event) {
        long start = System.currentTimeMillis();
        // Each finish() call releases one permit, so calling one finisher twice counts as two
        // finished events.
        registerCount.getAndIncrement();
        Log.d(TAG, String.format("[注册初始化事件：%s]", event));
        return () -> {
            long time = System.currentTimeMillis() - start;
            Log.d(TAG, String.format("[完成初始化事件：%s %d ms]", event, time));
            semaphore.release(1);
        };
    }

    public void invokeCallback(InitCallback callback) {
        handler.post(() -> {
            // With nothing registered, the callback is posted at once without waiting.
            if (registerCount.get() == 0) {
                utilFactory.async().mainUiHandler().post(callback::initFinish);
                return;
            }
            try {
                // On timeout, tryAcquire takes no permits and returns false, which is only logged.
                // For example, with 3 registered and 2 finished, false is logged after 10 s, the
                // callback still runs, and the 2 permits stay in the semaphore.
                Log.d(TAG, "init result : " + semaphore.tryAcquire(registerCount.get(), 10, TimeUnit.SECONDS));
            } catch (InterruptedException e) {
                e.printStackTrace();
                SyGlobalUtils.event().throwErr(new SyException("初始化异常", e));
            } finally {
                // Resetting in finally clears the count even on interruption, so a later
                // invokeCallback counts only newly registered events.
                registerCount.set(0);
            }

            SyHandler.getUi().post(() -> utilFactory.async().mainUiHandler().post(callback::initFinish));
        });
    }

    public interface RegisterEventFinish {
        void finish();
    }

}
