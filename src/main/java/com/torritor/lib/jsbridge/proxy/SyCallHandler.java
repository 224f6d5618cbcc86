package com.torritor.lib.jsbridge.proxy;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * {@link com.torritor.lib.jsbridge.SyWebView#create(Class)} 的接口方法：调用页面中名为 value 的方法。
 * 参数（至多一个）为发送的数据，String 原样发送，其他对象转为 json；
 * 返回 void 时立即发送，返回 {@link SyCall} 时在 invoke 时发送。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface SyCallHandler {

    String value();
}
