/*
 * Offers three ways to run work off the caller: a cached pool of daemon threads for single
 * Runnables, a Builder that starts a named HandlerThread and wraps its Looper in a SyHandler, and
 * the shared main-thread SyHandler.
 */
package com.torritor.sy.sdk.core.utils.sync;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 异步任务：线程池、带名称的 Handler 线程、主线程 Handler
 */
public class AsyncFactory {

    /**
     * Daemon threads, so pending tasks never keep the process alive.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "sy-async");
        thread.setDaemon(true);
        return thread;
    });

    public Future<?> submit(Runnable runnable) {
        // The Future yields null on completion and reports the runnable's exception through get.
        return executor.submit(runnable);
    }

    public Builder newAsyncHandlerBuilder(String name) {
        return new Builder(name);
    }

    public Handler mainUiHandler() {
        return SyHandler.getUi();
    }

    public static class Builder {
        private final String name;
        private boolean daemon;

        Builder(String name) {
            this.name = name;
        }

        public Builder setDaemon(boolean daemon) {
            this.daemon = daemon;
            return this;
        }

        /**
         * 启动一个 HandlerThread，返回它的 Handler
         */
        public SyHandler buildAndStart() {
            HandlerThread thread = new HandlerThread(name);
            // daemon is false unless setDaemon(true) was called on this builder.
            thread.setDaemon(daemon);
            thread.start();
            // getLooper waits until the started thread has prepared its looper, so the returned
            // handler is usable at once.
            return new SyHandler(thread.getLooper());
        }
    }
}
