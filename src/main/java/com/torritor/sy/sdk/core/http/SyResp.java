/*
 * Generic envelope for SY server replies. Gson fills it from JSON, and each service method wraps
 * its own content type in it. A ret absent from the reply stays null.
 */
package com.torritor.sy.sdk.core.http;

/**
 * SY 服务器的返回：ret 为 1 表示成功
 */
public class SyResp<T> {

    private Integer ret;
    private String msg;
    private T content;

    public Integer getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public T getContent() {
        return content;
    }
}
