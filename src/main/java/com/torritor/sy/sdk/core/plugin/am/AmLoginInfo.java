/*
 * Serializable result of a market login. The account id is fixed at construction, while errorMsg
 * is added through a chained setter.
 */
package com.torritor.sy.sdk.core.plugin.am;

import java.io.Serializable;

/**
 * 应用市场登录的结果，序列化后也用于无界面的登录
 */
public class AmLoginInfo implements Serializable {

    /**
     * 三方账号的唯一 id，三方登录请求用它换取 SY 账号
     */
    private final String thirdLoginUniqueId;
    /**
     * Has no getter in this class; only setErrorMsg writes it.
     */
    private String errorMsg;

    public AmLoginInfo(String thirdLoginUniqueId) {
        this.thirdLoginUniqueId = thirdLoginUniqueId;
    }

    public String getThirdLoginUniqueId() {
        return thirdLoginUniqueId;
    }

    public AmLoginInfo setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
        return this;
    }
}
