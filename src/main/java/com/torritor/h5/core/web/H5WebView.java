/*
 * SDKWebView subclass whose three constructors each call the matching super constructor and then
 * enable the drawing cache. Every creation path, including XML inflation, therefore leaves the
 * cache on.
 */
package com.torritor.h5.core.web;

import android.content.Context;
import android.util.AttributeSet;

import com.torritor.sy.sdk.core.web.SDKWebView;

/**
 * 游戏 H5 页面，绘图缓存开启（注册成功时截图保存账号）
 */
public class H5WebView extends SDKWebView {

    public H5WebView(Context context) {
        super(context);
        setDrawingCacheEnabled(true);
    }

    public H5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDrawingCacheEnabled(true);
    }

    public H5WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setDrawingCacheEnabled(true);
    }
}
