package com.torritor.auto.service;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Builds a proxy of T that hands each call to the implementation registered for the interface
 * declaring the method. A call nobody registered goes to the ThrowListener and returns the default
 * of its return type.
 */
public class ProxyBuilder<T> {

    private final Class<T> clazz;
    /**
     * Read by the proxy on any thread while registration may happen on another.
     */
    private final Map<Class<?>, Object> impls = new ConcurrentHashMap<>();
    private ThrowListener throwListener;

    ProxyBuilder(Class<T> clazz) {
        this.clazz = clazz;
    }

    /**
     * A later registration for the same interface replaces the earlier one.
     */
    public <I, V extends I> ProxyBuilder<T> register(Class<I> interfaceClass, V impl) {
        impls.put(interfaceClass, impl);
        return this;
    }

    public ProxyBuilder<T> registerThrowListener(ThrowListener throwListener) {
        this.throwListener = throwListener;
        return this;
    }

    public T build() {
        return Auto.proxy(clazz, (proxy, method, args) -> {
            Class<?> declaring = method.getDeclaringClass();
            if (declaring == Object.class) {
                return objectMethod(proxy, method, args);
            }
            Object impl = impls.get(declaring);
            if (impl == null) {
                if (throwListener != null) {
                    throwListener.exception(new AutoException(String.format("%s.%s 没有注册实现",
                            declaring.getName(), method.getName())));
                }
                return defaultValue(method.getReturnType());
            }
            try {
                return method.invoke(impl, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        });
    }

    private Object objectMethod(Object proxy, Method method, Object[] args) {
        switch (method.getName()) {
            case "equals":
                return proxy == args[0];
            case "hashCode":
                return System.identityHashCode(proxy);
            default:
                return clazz.getName() + "@" + Integer.toHexString(System.identityHashCode(proxy));
        }
    }

    private static Object defaultValue(Class<?> type) {
        // A one-element array of a primitive type holds that type's zero value.
        return type.isPrimitive() && type != void.class ? Array.get(Array.newInstance(type, 1), 0) : null;
    }

    public interface ThrowListener {
        void exception(AutoException e);
    }
}
