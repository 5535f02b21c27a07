/*
 * Checked throwable that carries only an integer error code, fixed at construction.
 */
package com.velmerel.managers;

public final class ErrorCodeException extends Throwable {
    private final int errorCode;

    public ErrorCodeException(int errorCode) {
        this.errorCode = errorCode;
    }

    public final int getErrorCode() {
        return this.errorCode;
    }
}
