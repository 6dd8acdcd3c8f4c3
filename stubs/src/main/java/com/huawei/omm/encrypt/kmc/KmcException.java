/*
 * Stand-in for the external key-management library: its unchecked failure with an error code.
 */
package com.huawei.omm.encrypt.kmc;

public class KmcException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    private final int errorCode;

    public KmcException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
