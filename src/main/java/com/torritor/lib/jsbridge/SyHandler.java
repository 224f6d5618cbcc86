/*
 * Runtime retention lets SyWebView.register find these methods by reflection, and value is the key
 * matched against the name the page sends.
 */
package com.torritor.lib.jsbridge;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记一个可被页面调用的方法，value 为页面调用时使用的方法名。
 * 所在对象需要通过 {@link SyWebView#register(Object)} 注册。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface SyHandler {

    String value();
}
