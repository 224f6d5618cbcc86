/*
 * Static helpers for building java.lang.reflect dynamic proxies over an interface, either with a
 * caller-supplied InvocationHandler or through a ProxyBuilder that routes calls to registered
 * implementations.
 */
package com.torritor.auto.service;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * 代理工具入口
 */
public final class Auto {

    /**
     * Private constructor, because the class has only static members.
     */
    private Auto() {
    }

    /**
     * 空实现：每个调用都返回返回类型的默认值（null / 0 / false）
     */
    public static <T> T proxy(Class<T> clazz) {
        // With nothing registered, non-Object methods return their type's default, while equals,
        // hashCode and toString still get identity-based answers from ProxyBuilder.
        return proxyBuilder(clazz).build();
    }

    public static <T> T proxy(Class<T> clazz, InvocationHandler handler) {
        // clazz must be an interface, or Proxy.newProxyInstance throws IllegalArgumentException.
        return clazz.cast(Proxy.newProxyInstance(clazz.getClassLoader(), new Class<?>[]{clazz}, handler));
    }

    /**
     * 按声明方法的接口分发到注册实现的代理
     */
    public static <T> ProxyBuilder<T> proxyBuilder(Class<T> clazz) {
        return new ProxyBuilder<>(clazz);
    }

    /**
     * 在 target 上调用 method，异常原样抛出
     */
    public static Object methodInvoke(Object target, Method method, Object[] args)
            throws InvocationTargetException, IllegalAccessException {
        return method.invoke(target, args);
    }
}
