/*
 * Subtype of SyIoException for a failed network request, with the request details in its message.
 */
package com.torritor.sy.sdk.core.exception;

/**
 * 网络请求的 IO 异常，消息里带请求信息
 */
public class SyHttpIoException extends SyIoException {

    public SyHttpIoException(String message, Throwable cause) {
        super(message, cause);
    }
}
