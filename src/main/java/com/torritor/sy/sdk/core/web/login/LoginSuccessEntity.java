/*
 * Read-only holder of what the page reports after a login: tokens, account identity, the
 * auto-login choice, several URLs, an activity link and VIP fields. Only getters exist, so values
 * stay null unless something writes the private fields directly.
 */
package com.torritor.sy.sdk.core.web.login;

/**
 * 前端登录成功的信息
 */
public class LoginSuccessEntity {

    private String sessionId;
    private String accessToken;
    private Integer userId;
    private String userName;
    private String password;
    /**
     * 实名认证地址
     */
    private String antRealUrl;
    /**
     * 是否勾选了自动登录
     */
    private Boolean selectAutoLogin;
    private String voucherUrl;
    private String floatUrl;
    private ActivityLinkBean activityLink;
    /**
     * An Integer rather than a boolean; its values are not interpreted here, and an absent value
     * means null.
     */
    private Integer isVip;
    /**
     * VIP 活动页
     */
    private String vipPush;
    /**
     * VIP 活动弹框链接
     */
    private String vipLink;

    public String getSessionId() {
        return sessionId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public Integer getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public String getAntRealUrl() {
        return antRealUrl;
    }

    /**
     * A Boolean that is null when not sent; unboxing it straight to boolean would throw.
     */
    public Boolean getSelectAutoLogin() {
        return selectAutoLogin;
    }

    public String getVoucherUrl() {
        return voucherUrl;
    }

    public String getFloatUrl() {
        return floatUrl;
    }

    public ActivityLinkBean getActivityLink() {
        return activityLink;
    }

    public Integer getIsVip() {
        return isVip;
    }

    public String getVipPush() {
        return vipPush;
    }

    public String getVipLink() {
        return vipLink;
    }

    /**
     * 活动链接
     */
    public static class ActivityLinkBean {

        /**
         * Same pattern as the outer class: two strings readable only through getters.
         */
        private String summary;
        private String flash;

        public String getSummary() {
            return summary;
        }

        public String getFlash() {
            return flash;
        }
    }
}
