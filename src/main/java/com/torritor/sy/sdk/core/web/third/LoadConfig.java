/*
 * Serializable load settings for a web container, so they can travel with the screen's arguments.
 * They hold a URL fixed in the constructor, a size type with a chained setter, a back-key listener
 * and a flag for whether back closes the page.
 */
package com.torritor.sy.sdk.core.web.third;

import java.io.Serializable;

/**
 * web 容器的加载配置
 */
public class LoadConfig implements Serializable {

    private final String url;
    /**
     * Full screen until setSizeType picks SMALL.
     */
    private SizeType sizeType = SizeType.FULL;
    private BackPressedListener onBackPressedListener;
    /**
     * 返回键是否关闭页面
     */
    private boolean canBackToFinishActivity = true;

    public LoadConfig(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public SizeType getSizeType() {
        return sizeType;
    }

    public LoadConfig setSizeType(SizeType sizeType) {
        this.sizeType = sizeType;
        return this;
    }

    public BackPressedListener getOnBackPressedListener() {
        return onBackPressedListener;
    }

    public boolean isCanBackToFinishActivity() {
        return canBackToFinishActivity;
    }

    public enum SizeType {
        /**
         * 全屏
         */
        FULL,
        /**
         * 居中小窗口
         */
        SMALL
    }
}
