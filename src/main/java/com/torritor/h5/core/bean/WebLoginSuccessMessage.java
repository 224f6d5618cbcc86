/*
 * Holds the user id and name from the page, which DBOpenHelper.insert stores together with a
 * timestamp.
 */
package com.torritor.h5.core.bean;

/**
 * 页面登录成功（或修改密码）时的账号信息，登录记录只保存账号不保存密码
 */
public class WebLoginSuccessMessage {

    private String userId;
    private String userName;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }
}
