/*
 * Picture splash settings; a new instance shows for 2000 ms, and nothing here changes that.
 */
package com.torritor.sy.sdk.core.fun.splash.config;

/**
 * 图片闪屏
 */
public class PictureSplashConfig extends SplashConfig {

    /**
     * 显示时长（毫秒）
     */
    private long showMillis = 2000;

    public long getShowMillis() {
        return showMillis;
    }
}
