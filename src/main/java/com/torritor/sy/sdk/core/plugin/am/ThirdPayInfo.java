/*
 * Order data for a market payment. Unlike the other request classes, its setters return void and
 * cannot be chained. Only productId, product, zfAmount and orderSn have getters, so only those can
 * be read back from an instance. Both amount fields are strings in cents, e.g. a price of 6.00 is
 * "600", so parse them before any arithmetic.
 */
package com.torritor.sy.sdk.core.plugin.am;

/**
 * 应用市场支付的订单信息，支付页面的 js 数据也解析为它
 */
public class ThirdPayInfo {

    /**
     * 金额，单位分
     */
    private String totalFee;
    /**
     * 透传参数
     */
    private String extra;
    private String notifyUrl;
    private String cpTradeNo;
    private String body;
    private String productId;
    private String product;
    /**
     * 游戏币兑换比例
     */
    private Integer exchangeRate;
    private String appRoleId;
    private String appRoleName;
    private String serverId;
    /**
     * 金额，单位分
     */
    private String zfAmount;
    /**
     * Kept as a string, while CpsLoginSuccess holds its user id as an Integer.
     */
    private String uid;
    private String username;
    private String orderSn;
    private String syNotifyUrl;

    public void setTotalFee(String totalFee) {
        this.totalFee = totalFee;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public void setCpTradeNo(String cpTradeNo) {
        this.cpTradeNo = cpTradeNo;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public void setExchangeRate(Integer exchangeRate) {
        this.exchangeRate = exchangeRate;
    }

    public void setAppRoleId(String appRoleId) {
        this.appRoleId = appRoleId;
    }

    public void setAppRoleName(String appRoleName) {
        this.appRoleName = appRoleName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    /**
     * Returns the string as set, e.g. "600" for 6.00, with no parsing or check.
     */
    public String getZfAmount() {
        return zfAmount;
    }

    public void setZfAmount(String zfAmount) {
        this.zfAmount = zfAmount;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public void setSyNotifyUrl(String syNotifyUrl) {
        this.syNotifyUrl = syNotifyUrl;
    }
}
