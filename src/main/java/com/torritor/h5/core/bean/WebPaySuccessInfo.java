/*
 * Payment success data reported by the page, readable only through getters.
 */
package com.torritor.h5.core.bean;

/**
 * 页面支付成功的订单，payAmount 单位元
 */
public class WebPaySuccessInfo {

    private String orderSn;
    private String payType;
    /**
     * Amount in yuan as a Double, unlike the fen amounts of WebOrderInfo and H5ThirdPayInfo: 6.0
     * here equals 600 fen there.
     */
    private Double payAmount;
    private String userId;
    private String productName;
    private String roleId;
    private String productId;

    public String getOrderSn() {
        return orderSn;
    }

    public String getPayType() {
        return payType;
    }

    public Double getPayAmount() {
        return payAmount;
    }

    public String getUserId() {
        return userId;
    }

    public String getProductName() {
        return productName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getProductId() {
        return productId;
    }
}
