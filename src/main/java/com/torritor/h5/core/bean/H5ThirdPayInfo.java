/*
 * Plain holder for a page payment order, with getters only. There are no setters or constructor
 * arguments, so every field stays null unless it is set reflectively, for instance by a JSON
 * parser.
 */
package com.torritor.h5.core.bean;

/**
 * 页面发起应用市场支付的订单，zfAmount 单位分
 */
public class H5ThirdPayInfo {

    /**
     * Amount in fen kept as a string: "600" means 6 yuan.
     */
    private String zfAmount;
    private String notifyUrl;
    private String orderId;
    private String zfDesc;
    private String productId;
    private String productName;
    /**
     * A boxed Integer, so a missing value reads as null rather than 0 and needs a check before
     * unboxing.
     */
    private Integer rate;
    private String roleId;
    private String roleName;
    private String serverId;
    private String uid;
    private String username;
    private String orderSn;

    public String getZfAmount() {
        return zfAmount;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getZfDesc() {
        return zfDesc;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public Integer getRate() {
        return rate;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public String getOrderSn() {
        return orderSn;
    }
}
