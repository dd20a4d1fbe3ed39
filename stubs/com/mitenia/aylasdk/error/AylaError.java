// Stand-in for the device-cloud SDK's base error (an in-memory replacement written from the app's calls).
package com.mitenia.aylasdk.error;

public class AylaError extends Exception {

    public enum ErrorType {
        AylaError,
        ServerError,
        JsonError,
        AuthError,
        NetworkError,
        Timeout,
        Precondition
    }

    private final ErrorType errorType;

    public AylaError(ErrorType errorType, String message, Throwable cause) {
        super(message, cause);
        this.errorType = errorType;
    }

    public ErrorType getErrorType() {
        return errorType;
    }
}
