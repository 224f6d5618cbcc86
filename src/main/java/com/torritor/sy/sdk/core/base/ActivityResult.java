/*
 * Immutable pair of a result code and the Class token of the Serializable entity returned with it,
 * both set only in the constructor.
 */
package com.torritor.sy.sdk.core.base;

import java.io.Serializable;

/**
 * 页面返回的结果：结果码与随结果返回的实体类型
 */
public class ActivityResult<T extends Serializable> {

    private final int resultCode;
    private final Class<T> type;

    public ActivityResult(int resultCode, Class<T> type) {
        this.resultCode = resultCode;
        this.type = type;
    }

    public int getResultCode() {
        return resultCode;
    }

    public Class<T> getType() {
        return type;
    }
}
