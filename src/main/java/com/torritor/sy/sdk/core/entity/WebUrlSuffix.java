package com.torritor.sy.sdk.core.entity;

/**
 * 网页路径的 key，路径本身由 {@link ConfigParams#getWebUrlSuffixMap()} 给出
 */
public enum WebUrlSuffix {
    LOGIN,
    PAY,
    VIP_WINDOW,
    CUSTOMER,
    GIFT,
    NEW_GAME,
    PERSONAL,
    FLOAT_BALL_FUN,
    ANTI_ADDICTION
}
