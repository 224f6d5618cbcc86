/*
 * Order data from the page, nested one level deep. The outer object holds only orderInfo, so the
 * parsed JSON must wrap the order fields in an orderInfo object, or getOrderInfo returns null.
 */
package com.torritor.h5.core.bean;

/**
 * 页面下单时的订单信息
 */
public class WebOrderInfo {

    private Info orderInfo;

    public Info getOrderInfo() {
        return orderInfo;
    }

    public static class Info {

        private String ywOrderSn;
        /**
         * 金额，单位分
         */
        private Integer zfAmount;
        private String productId;
        private String productName;
        private String roleId;
        private String roleName;
        private String serverId;

        public String getYwOrderSn() {
            return ywOrderSn;
        }

        public Integer getZfAmount() {
            return zfAmount;
        }

        public String getProductId() {
            return productId;
        }

        public String getProductName() {
            return productName;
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
    }
}
