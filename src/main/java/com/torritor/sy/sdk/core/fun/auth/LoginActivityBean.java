/*
 * Request and result of the login page, passed as a Serializable Intent extra. The mode says how
 * the page was opened, and the message and user carry the outcome back.
 */
package com.torritor.sy.sdk.core.fun.auth;

import com.torritor.sy.sdk.core.web.login.SyUserInfo;

import java.io.Serializable;

/**
 * 登录页面的请求与结果，随 Intent 传递
 */
public class LoginActivityBean implements Serializable {

    /**
     * Defaults to NORMAL when nothing else sets it.
     */
    private LoginMode loginMode = LoginMode.NORMAL;
    /**
     * 无容器登录时的三方登录信息
     */
    private Serializable requestBean;
    private String message;
    /**
     * Because the bean is Java-serialized, this user type must be serializable too for the Intent
     * to carry it.
     */
    private SyUserInfo syUserInfo;

    public LoginMode getLoginMode() {
        return loginMode;
    }

    public Serializable getRequestBean() {
        return requestBean;
    }

    public String getMessage() {
        return message;
    }

    public LoginActivityBean setMessage(String message) {
        this.message = message;
        return this;
    }

    public SyUserInfo getSyUserInfo() {
        return syUserInfo;
    }

    public void setSyUserInfo(SyUserInfo syUserInfo) {
        this.syUserInfo = syUserInfo;
    }

    public boolean isRestartLogin() {
        return loginMode == LoginMode.RESTART;
    }

    public enum LoginMode {
        /**
         * 登录页面
         */
        NORMAL,
        /**
         * 注销后重新登录
         */
        RESTART,
        /**
         * 无容器的三方登录
         */
        NO_CONTAINER_LOGIN
    }
}
