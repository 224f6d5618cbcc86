/*
 * Static null-default and emptiness checks; isEmpty decides by the argument's runtime type.
 */
package com.torritor.sy.sdk.core.utils;

import java.lang.ref.Reference;

/**
 * 常用判断
 */
public final class Utils {

    private Utils() {
    }

    /**
     * value 为 null 时返回 defaultValue
     */
    public static <T> T notNull(T value, T defaultValue) {
        return value == null ? defaultValue : value;
    }

    /**
     * null、空字符串、已被回收的引用都算空
     */
    public static boolean isEmpty(Object object) {
        // Tested first, so a Reference counts as empty only when cleared; one holding an empty
        // string is not empty.
        if (object instanceof Reference) {
            return ((Reference<?>) object).get() == null;
        }
        if (object instanceof CharSequence) {
            return ((CharSequence) object).length() == 0;
        }
        return object == null;
    }
}
