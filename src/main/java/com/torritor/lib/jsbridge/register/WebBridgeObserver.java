package com.torritor.lib.jsbridge.register;

/**
 * 标记接口：注册到 SyWebView、带有 SyHandler 方法的对象
 */
public interface WebBridgeObserver {
}
