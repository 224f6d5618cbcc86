package com.torritor.sy.sdk.core.fun;

/**
 * 适龄提醒
 */
public interface SuitAgeRemindEvent extends SyEventCallback {

    /**
     * 页面通知已读的提醒文章
     */
    void notifyRemindReadArticleId(String articleId);
}
