/*
 * Login data handed to the CPS plugin's loginSuccess. Its setters return void, so each field is
 * set in its own statement, and the class has no getters.
 */
package com.torritor.sy.sdk.core.plugin.cps;

/**
 * CPS 登录成功上报
 */
public class CpsLoginSuccess {

    private Integer userId;
    private String accessToken;
    private String authorizeCode;
    private String imei;
    private String oaid;

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setAuthorizeCode(String authorizeCode) {
        this.authorizeCode = authorizeCode;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }
}
