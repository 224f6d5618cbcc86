/*
 * Holds a page call's name and data until invoke passes them to SyWebView.callHandler. It can be
 * invoked more than once, and each invoke sends the call again.
 */
package com.torritor.lib.jsbridge.proxy;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.torritor.lib.jsbridge.SyWebView;

/**
 * 一次对页面方法的调用，invoke 时发送
 */
public class SyCall {

    private final SyWebView webView;
    private final String handlerName;
    private final String data;

    public SyCall(SyWebView webView, String handlerName, String data) {
        this.webView = webView;
        this.handlerName = handlerName;
        this.data = data;
    }

    public void invoke() {
        // With no callback the id is empty and no reply is tracked.
        invoke(null);
    }

    /**
     * @param callback 收到页面的回复时调用
     */
    public void invoke(CallBackFunction callback) {
        webView.callHandler(handlerName, data, callback);
    }
}
