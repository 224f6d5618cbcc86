/*
 * Fields sent in the Quick login check request. Each setter returns this, so a request can be
 * built in one chained expression.
 */
package com.torritor.am.extend.lib.quick.bean;

/**
 * Quick 登录校验请求
 */
public class QuickAuthReq {

    /**
     * The Quick login token that loginAuth sends to the server for checking.
     */
    private String token;
    private String appKey;
    /**
     * Quick 的渠道类型
     */
    private String quickChannel;
    private String productCode;
    private String uid;

    public QuickAuthReq setToken(String token) {
        this.token = token;
        return this;
    }

    public QuickAuthReq setAppKey(String appKey) {
        this.appKey = appKey;
        return this;
    }

    public QuickAuthReq setQuickChannel(String quickChannel) {
        this.quickChannel = quickChannel;
        return this;
    }

    public QuickAuthReq setProductCode(String productCode) {
        this.productCode = productCode;
        return this;
    }

    public QuickAuthReq setUid(String uid) {
        this.uid = uid;
        return this;
    }
}
