/*
 * Payment success data handed to the CPS plugin's paySuccess, and Serializable. The order number
 * is fixed at construction and has a getter. The other fields are write-only through chained
 * setters.
 */
package com.torritor.sy.sdk.core.plugin.cps;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * CPS 支付成功上报
 */
public class CpsPaySuccessInfo implements Serializable {

    private final String orderSn;
    /**
     * A BigDecimal amount, unlike the cent Integer in CpsPayOrdersInfo; this class does not fix
     * its unit.
     */
    private BigDecimal price;
    private Integer payType;
    /**
     * A string user id, whereas CpsLoginSuccess uses an Integer.
     */
    private String userId;
    private String product;
    private String appRoleId;
    private String productId;

    public CpsPaySuccessInfo(String orderSn) {
        this.orderSn = orderSn;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public CpsPaySuccessInfo setPrice(BigDecimal price) {
        this.price = price;
        return this;
    }

    public CpsPaySuccessInfo setPayType(Integer payType) {
        this.payType = payType;
        return this;
    }

    public CpsPaySuccessInfo setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public CpsPaySuccessInfo setProduct(String product) {
        this.product = product;
        return this;
    }

    public CpsPaySuccessInfo setAppRoleId(String appRoleId) {
        this.appRoleId = appRoleId;
        return this;
    }

    public CpsPaySuccessInfo setProductId(String productId) {
        this.productId = productId;
        return this;
    }
}
