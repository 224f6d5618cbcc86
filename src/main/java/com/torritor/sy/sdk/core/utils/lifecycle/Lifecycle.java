package com.torritor.sy.sdk.core.utils.lifecycle;

import android.app.Activity;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 调用目标对象上 {@link SyLifecycle} 标记的方法
 */
public class Lifecycle {

    public static final String TAG = "sy-lifecycle";

    private final Object target;
    private final List<Method> methods = new ArrayList<>();

    public Lifecycle(Object target) {
        this.target = target;
        // Public methods only, inherited ones included.
        for (Method method : target.getClass().getMethods()) {
            if (method.isAnnotationPresent(SyLifecycle.class)) {
                methods.add(method);
            }
        }
    }

    /**
     * Calls each method marked with this type, passing the activity to those that take one. A
     * failure in one is logged and the rest still run.
     */
    public void invoke(SyLifeType type, Activity activity) {
        for (Method method : methods) {
            if (method.getAnnotation(SyLifecycle.class).value() != type) {
                continue;
            }
            try {
                if (method.getParameterTypes().length == 1) {
                    method.invoke(target, activity);
                } else {
                    method.invoke(target);
                }
            } catch (IllegalAccessException | InvocationTargetException e) {
                Log.e(TAG, "invoke: " + method.getName(), e);
            }
        }
    }
}
