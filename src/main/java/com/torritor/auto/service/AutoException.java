/*
 * Unchecked exception that ProxyBuilder hands to its ThrowListener rather than throwing.
 */
package com.torritor.auto.service;

/**
 * 代理调用了没有注册实现的方法
 */
public class AutoException extends RuntimeException {

    public AutoException(String message) {
        super(message);
    }
}
