/*
 * A single-field holder with a getter only, which stays null unless set reflectively.
 */
package com.torritor.h5.core.bean;

/**
 * 页面要求保存的登录状态
 */
public class LoginStatus {

    private String loginStatus;

    public String getLoginStatus() {
        return loginStatus;
    }
}
