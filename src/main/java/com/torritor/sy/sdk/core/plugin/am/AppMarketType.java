/*
 * Maps the server's sdkStatus number to a market and the query suffix its login page needs.
 */
package com.torritor.sy.sdk.core.plugin.am;

/**
 * 按 sdkStatus 区分的应用市场
 */
public enum AppMarketType {
    /**
     * SY 自己的平台，没有三方市场
     */
    SY(1, ""),
    /**
     * 应用宝
     */
    YYB(2, "?thirdPlatform=yyb");

    private final int sdkStatus;
    /**
     * 登录页面链接的后缀参数
     */
    private final String urlParam;

    AppMarketType(int sdkStatus, String urlParam) {
        this.sdkStatus = sdkStatus;
        this.urlParam = urlParam;
    }

    /**
     * 未知的 sdkStatus 按 SY 处理
     */
    public static AppMarketType select(int sdkStatus) {
        // Linear scan of the two values, e.g. select(2) gives YYB, while select(0) or select(3)
        // falls back to SY.
        for (AppMarketType type : values()) {
            if (type.sdkStatus == sdkStatus) {
                return type;
            }
        }
        return SY;
    }

    public String getUrlParam() {
        return urlParam;
    }
}
