/*
 * The constructor ignores both arguments and stores nothing, so all behaviour is inherited.
 */
package com.torritor.h5.core.web;

import android.app.Activity;
import android.webkit.WebChromeClient;

/**
 * 游戏页面的 WebChromeClient，使用系统默认行为
 */
public class H5WebChromeClient extends WebChromeClient {

    public H5WebChromeClient(H5WebView webView, Activity activity) {
    }
}
