// Stand-in for the device-cloud SDK's timeout error.
package com.mitenia.aylasdk.error;

public class TimeoutError extends AylaError {

    public TimeoutError(String message) {
        this(message, null);
    }

    public TimeoutError(String message, Throwable cause) {
        super(ErrorType.Timeout, message, cause);
    }
}
