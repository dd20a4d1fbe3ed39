/*
 * Generic wrapper read from each cloud response; only code 200 makes isOk true, so 401 and every
 * other code count as failure.
 */
package com.peltebex.larkcore.api;

/**
 * Envelope of every cloud answer: code 200 means success and data holds the result; code 401
 * means the Access-Token is no longer valid.
 */
public class BaseBean<T> {

    private int code;
    private String message;
    private T data;

    public boolean isOk() {
        return code == 200;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
