/*
 * Checked exception that carries the cloud's result code with its message.
 */
package com.peltebex.larkcore.api;

/**
 * A cloud answer whose code is not a success code; -1 means the session could not be renewed.
 */
public class NetException extends Exception {

    /**
     * The code exactly as given to the constructor, such as 401.
     */
    private int code;

    public NetException(String message, int code) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
