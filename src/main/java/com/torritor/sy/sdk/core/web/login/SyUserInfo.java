/*
 * Serializable, mutable holder of the logged-in user's authorize code, access token, user id, name
 * and password.
 */
package com.torritor.sy.sdk.core.web.login;

import java.io.Serializable;

/**
 * 登录用户的凭证，由 ConfigFactory 保存
 */
public class SyUserInfo implements Serializable {

    private String authorizeCode;
    private String accessToken;
    /**
     * Integer, so an unknown user id stays null rather than 0.
     */
    private Integer userId;
    private String userName;
    private String password;

    public String getAuthorizeCode() {
        return authorizeCode;
    }

    public void setAuthorizeCode(String authorizeCode) {
        this.authorizeCode = authorizeCode;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * password has a setter but no getter here; it is still part of the serialized form since it
     * is not transient.
     */
    public void setPassword(String password) {
        this.password = password;
    }
}
