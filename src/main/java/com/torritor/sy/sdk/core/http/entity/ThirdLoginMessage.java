/*
 * Content of a successful third login reply, read from JSON. Either field is null if the reply
 * omits it.
 */
package com.torritor.sy.sdk.core.http.entity;

/**
 * 第三方登录得到的 SY 账号，password 为加密后的密码
 */
public class ThirdLoginMessage {

    private String accountId;
    private String password;

    public String getAccountId() {
        return accountId;
    }

    public String getPassword() {
        return password;
    }
}
