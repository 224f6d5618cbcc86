/*
 * Holds the page addresses that the urlConfig call returns inside SyResp. Gson matches fields to
 * JSON keys by name, so new_gameUrl must keep its underscore.
 */
package com.torritor.sy.sdk.core.http.entity;

/**
 * 服务器下发的网页地址
 */
public class ClientUrlGroup {

    private String loginUrl;
    private String paymentUrl;
    private String customerUrl;
    private String giftUrl;
    private String new_gameUrl;
    private String personalUrl;

    public String getLoginUrl() {
        return loginUrl;
    }

    public String getPaymentUrl() {
        return paymentUrl;
    }

    public String getCustomerUrl() {
        return customerUrl;
    }

    public String getGiftUrl() {
        return giftUrl;
    }

    public String getNew_gameUrl() {
        return new_gameUrl;
    }

    public String getPersonalUrl() {
        return personalUrl;
    }
}
