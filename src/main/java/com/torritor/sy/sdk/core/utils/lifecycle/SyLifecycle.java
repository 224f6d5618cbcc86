/*
 * Method annotation naming a SyLifeType; runtime retention lets Lifecycle find it by reflection,
 * and only on public methods.
 */
package com.torritor.sy.sdk.core.utils.lifecycle;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记在生命周期事件发生时调用的方法。方法可以没有参数，或只有一个 Activity 参数
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface SyLifecycle {
    SyLifeType value();
}
