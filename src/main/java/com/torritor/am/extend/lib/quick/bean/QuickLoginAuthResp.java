/*
 * Response content of the Quick login check, exposing only the returned uid.
 */
package com.torritor.am.extend.lib.quick.bean;

/**
 * Quick 登录校验结果
 */
public class QuickLoginAuthResp {

    /**
     * 三方登录用的唯一 id
     */
    private String uid;

    public String getUid() {
        return uid;
    }
}
