/*
 * Result of the exit prompt: the callback receives EXIT when the player confirms and CANCEL when
 * they back out.
 */
package com.torritor.sy.sdk.core.factory.model;

/**
 * 退出游戏的结果
 */
public interface AppExit {

    enum ExitEvent {
        /**
         * 确认退出
         */
        EXIT,
        /**
         * 取消退出
         */
        CANCEL
    }

    interface ExitCallback {
        void onExit(ExitEvent event);
    }
}
