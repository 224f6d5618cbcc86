package com.torritor.auto.service;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a factory whose single instance is exposed by a holder class: {@code name} in
 * {@code packageName}, typed as the interface {@code implSimpleName} of {@code implPackageName},
 * and a proxy over the factory when {@code proxy} is true (the factory is then its
 * InvocationHandler). The holder is written by hand, for example H5SDK.
 */
@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.TYPE)
public @interface SingleInstance {
    String name();

    String packageName();

    String implPackageName();

    String implSimpleName();

    boolean proxy() default false;
}
