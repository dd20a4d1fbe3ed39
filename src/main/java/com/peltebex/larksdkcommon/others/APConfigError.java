/*
 * Exception whose message is "AP config error " followed by the step code, keeping the failing
 * step's cause.
 */
package com.peltebex.larksdkcommon.others;

/**
 * Failure of a device-add step; the code names the step (3: registration timed out).
 */
public class APConfigError extends Exception {

    public APConfigError(int code, Throwable cause) {
        super("AP config error " + code, cause);
    }
}
