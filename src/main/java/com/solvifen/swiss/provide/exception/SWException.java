/*
 * Unchecked, so callers need not declare it; getCode returns the number and getMessage the text
 * passed with it.
 */
package com.solvifen.swiss.provide.exception;

/**
 * SDK error with a code: 10000 not initialized, 10002 no Bluetooth, 10003 authentication failed.
 */
public class SWException extends RuntimeException {

    private final int code;

    public SWException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
