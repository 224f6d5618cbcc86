/*
 * Holds the details of a completed payment, read from and written to JSON by Gson using each
 * field's @SerializedName key. Every setter stores its value and returns the same instance, so
 * callers can build one object with a chain of calls. Because the class implements Serializable,
 * an instance can be stored whole wherever Java serialization is used. No field has a default, so
 * any key missing from the JSON leaves its field null. By default Gson also leaves null fields out
 * when it writes JSON.
 */
package com.torritor.sy.sdk.core.web.pay.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;

public class PaySuccessInfo implements Serializable {

    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("app_role_id")
    private String appRoleId;
    @SerializedName("app_role_name")
    private String appRoleName;
    @SerializedName("body")
    private String body;
    @SerializedName("cp_trade_no")
    private String cpTradeNo;
    @SerializedName("notify_url")
    private String notifyUrl;
    @SerializedName("product")
    private String product;
    @SerializedName("product_id")
    private String productId;
    @SerializedName("server_id")
    private String serverId;
    /**
     * BigDecimal keeps the amount as an exact decimal, so a value such as 0.10 does not pick up
     * binary floating-point rounding. Gson fills it from either a JSON number or a numeric string.
     */
    @SerializedName("total_fee")
    private BigDecimal totalFee;
    @SerializedName("uid")
    private String uid;
    @SerializedName("yw_order_sn")
    private String ywOrderSn;
    @SerializedName("type")
    private String type;

    /**
     * 汇率。
     */
    @SerializedName("exchange_rate")
    private BigDecimal exchangeRate;


    /**
     * 付款类型。
     */
    @SerializedName("pay_type")
    private Integer payType;

    public String getAccessToken() {
        return accessToken;
    }

    /**
     * Returns this so that calls chain, e.g. new PaySuccessInfo().setAccessToken(t).setUid(u).
     */
    public PaySuccessInfo setAccessToken(String accessToken) {
        this.accessToken = accessToken;
        return this;
    }

    public String getProduct() {
        return product;
    }

    /**
     * The argument is stored in product, which is written under the JSON key "product".
     */
    public PaySuccessInfo setProduct(String productName) {
        this.product = productName;
        return this;
    }

    public String getCpTradeNo() {
        return cpTradeNo;
    }

    public PaySuccessInfo setCpTradeNo(String cpTradeNo) {
        this.cpTradeNo = cpTradeNo;
        return this;
    }

    public BigDecimal getExchangeRate() {
        return exchangeRate;
    }

    public PaySuccessInfo setExchangeRate(BigDecimal exchangeRate) {
        this.exchangeRate = exchangeRate;
        return this;
    }

    public String getAppRoleName() {
        return appRoleName;
    }

    public PaySuccessInfo setAppRoleName(String appRoleName) {
        this.appRoleName = appRoleName;
        return this;
    }

    public BigDecimal getTotalFee() {
        return totalFee;
    }

    public PaySuccessInfo setTotalFee(BigDecimal totalFee) {
        this.totalFee = totalFee;
        return this;
    }

    public String getProductId() {
        return productId;
    }

    public PaySuccessInfo setProductId(String productId) {
        this.productId = productId;
        return this;
    }

    public String getServerId() {
        return serverId;
    }

    public PaySuccessInfo setServerId(String serverId) {
        this.serverId = serverId;
        return this;
    }

    public String getBody() {
        return body;
    }

    public PaySuccessInfo setBody(String body) {
        this.body = body;
        return this;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public PaySuccessInfo setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
        return this;
    }

    public String getAppRoleId() {
        return appRoleId;
    }

    /**
     * The argument is stored in appRoleId, which maps to the key "app_role_id".
     */
    public PaySuccessInfo setAppRoleId(String appRole) {
        this.appRoleId = appRole;
        return this;
    }

    public String getYwOrderSn() {
        return ywOrderSn;
    }

    public PaySuccessInfo setYwOrderSn(String ywOrderSn) {
        this.ywOrderSn = ywOrderSn;
        return this;
    }

    public String getType() {
        return type;
    }

    public PaySuccessInfo setType(String type) {
        this.type = type;
        return this;
    }

    /**
     * Boxed Integer, so this is null when "pay_type" was absent. Unboxing it to int in that case
     * throws NullPointerException.
     */
    public Integer getPayType() {
        return payType;
    }

    public PaySuccessInfo setPayType(Integer payType) {
        this.payType = payType;
        return this;
    }

    public String getUid() {
        return uid;
    }

    public PaySuccessInfo setUid(String uid) {
        this.uid = uid;
        return this;
    }

    /**
     * Gson maps a field by its annotation, not by where it is declared. This field therefore
     * round-trips under "vip_link" like the others.
     */
    @SerializedName("vip_link")
    private String vipLink;

    public String getVipLink() {
        return vipLink;
    }

    public PaySuccessInfo setVipLink(String vipLink) {
        this.vipLink = vipLink;
        return this;
    }
}
