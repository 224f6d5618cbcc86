/*
 * Order data handed to the CPS plugin's payOrders, filled with chained setters. ThirdPayInfo keeps
 * amounts as cent strings, while the amount here is a number, so moving between them needs
 * parsing.
 */
package com.torritor.sy.sdk.core.plugin.cps;

/**
 * CPS 下单上报
 */
public class CpsPayOrdersInfo {

    private String orderSn;
    /**
     * 金额，单位分
     */
    private Integer payAmount;
    private String productId;
    private String productName;
    private String roleId;
    private String roleName;
    private String serverId;

    public CpsPayOrdersInfo setOrderSn(String orderSn) {
        this.orderSn = orderSn;
        return this;
    }

    /**
     * Whole cents as an Integer, e.g. 6.00 is 600; null leaves the amount unset.
     */
    public CpsPayOrdersInfo setPayAmount(Integer payAmount) {
        this.payAmount = payAmount;
        return this;
    }

    public CpsPayOrdersInfo setProductId(String productId) {
        this.productId = productId;
        return this;
    }

    public CpsPayOrdersInfo setProductName(String productName) {
        this.productName = productName;
        return this;
    }

    public CpsPayOrdersInfo setRoleId(String roleId) {
        this.roleId = roleId;
        return this;
    }

    public CpsPayOrdersInfo setRoleName(String roleName) {
        this.roleName = roleName;
        return this;
    }

    public CpsPayOrdersInfo setServerId(String serverId) {
        this.serverId = serverId;
        return this;
    }
}
