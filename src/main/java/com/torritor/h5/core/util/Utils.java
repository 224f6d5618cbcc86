/*
 * Returns constant URL scheme prefixes, one per payment app, for matching against the start of a
 * URL.
 */
package com.torritor.h5.core.util;

/**
 * 页面中需要交给三方应用打开的支付链接前缀
 */
public class Utils {

    /**
     * 微信支付
     */
    public static String wechatPayPrefix() {
        return "weixin://wap/pay?";
    }

    /**
     * 支付宝
     */
    public static String alipayPrefix() {
        return "alipays://platformapi";
    }

    /**
     * QQ 钱包
     */
    public static String qqPayPrefix() {
        return "mqqapi://";
    }
}
