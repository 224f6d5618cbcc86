/*
 * Forwards each onPageFinished to the owning SyWebView after the default handling. Only the first
 * call flushes queued scripts, and later calls only log when debug is on.
 */
package com.torritor.lib.jsbridge;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 告诉 SyWebView 页面何时加载完成
 */
public class SyWebViewClient extends WebViewClient {

    private final SyWebView webView;

    public SyWebViewClient(SyWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        webView.onPageLoadFinish(url);
    }
}
