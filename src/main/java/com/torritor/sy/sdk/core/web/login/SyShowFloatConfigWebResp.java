/*
 * Holds the page's float-ball flag as an Integer, null when absent.
 */
package com.torritor.sy.sdk.core.web.login;

/**
 * 前端告知是否显示悬浮球：0 不显示，1 显示
 */
public class SyShowFloatConfigWebResp {

    private Integer isShowFloat;

    public Integer getIsShowFloat() {
        return isShowFloat;
    }
}
