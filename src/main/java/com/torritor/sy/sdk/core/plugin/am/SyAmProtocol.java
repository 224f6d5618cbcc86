/*
 * Holds the two agreement links with chained setters. Either link is null until set, so readers
 * must handle a missing one.
 */
package com.torritor.sy.sdk.core.plugin.am;

/**
 * 应用市场要求展示的用户协议和隐私协议链接
 */
public class SyAmProtocol {

    private String userProtocol;
    private String privateProtocol;

    public String getUserProtocol() {
        return userProtocol;
    }

    public SyAmProtocol setUserProtocol(String userProtocol) {
        this.userProtocol = userProtocol;
        return this;
    }

    public String getPrivateProtocol() {
        return privateProtocol;
    }

    public SyAmProtocol setPrivateProtocol(String privateProtocol) {
        this.privateProtocol = privateProtocol;
        return this;
    }
}
