/*
 * Stand-in for the Quick channel SDK (a sign-in and billing service that is not rebuilt here).
 */
package com.hndyuc.entity;

/**
 * A signed-in user; the stand-in makes one up.
 */
public class UserInfo {

    private final String uid;
    private final String token;

    public UserInfo(String uid, String token) {
        this.uid = uid;
        this.token = token;
    }

    public String getUID() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getPlatformUid() {
        return uid;
    }
}
