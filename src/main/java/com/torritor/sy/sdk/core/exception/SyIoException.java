/*
 * Checked IOException type for this SDK's I/O failures, with the four standard message and cause
 * constructors passed to IOException.
 */
package com.torritor.sy.sdk.core.exception;

import java.io.IOException;

public class SyIoException extends IOException {

    public SyIoException() {
    }

    public SyIoException(String message) {
        super(message);
    }

    public SyIoException(String message, Throwable cause) {
        super(message, cause);
    }

    public SyIoException(Throwable cause) {
        super(cause);
    }
}
