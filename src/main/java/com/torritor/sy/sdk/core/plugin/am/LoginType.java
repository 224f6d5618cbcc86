package com.torritor.sy.sdk.core.plugin.am;

/**
 * 应用市场的登录方式
 */
public enum LoginType {
    /**
     * 市场默认登录
     */
    NORMAL,
    /**
     * 应用宝 QQ 登录
     */
    YYB_QQ,
    /**
     * 应用宝微信登录
     */
    YYB_WECHAT
}
