/*
 * Read-only account data from a registration, with getters only; the Integer userId stays null
 * when not supplied.
 */
package com.torritor.sy.sdk.core.web.login;

/**
 * 前端注册成功的账号
 */
public class RegisterSuccessEntity {

    private Integer userId;
    private String userName;
    private String password;

    public Integer getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }
}
