/*
 * Holds the account a third-party login produces. Its chained setters each return this, so the
 * object is built in one expression and handed to the page's thirdPartyLogins handler.
 */
package com.torritor.sy.sdk.core.web.login;

/**
 * 三方登录成功后发给前端的账号
 */
public class SyWebThirdLoginMsg {

    private String userName;
    /**
     * md5 后的密码
     */
    private String password;
    /**
     * 解密后的原始密码
     */
    private String origncv;

    public SyWebThirdLoginMsg setUserName(String userName) {
        this.userName = userName;
        return this;
    }

    public SyWebThirdLoginMsg setPassword(String password) {
        this.password = password;
        return this;
    }

    public SyWebThirdLoginMsg setOrigncv(String origncv) {
        this.origncv = origncv;
        return this;
    }
}
