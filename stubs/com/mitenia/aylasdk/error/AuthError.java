// Stand-in for the device-cloud SDK's authentication error; the detail is the cloud's JSON answer.
package com.mitenia.aylasdk.error;

public class AuthError extends AylaError {
    private final String detailMessage;

    public AuthError(String detailMessage, Throwable cause) {
        super(ErrorType.AuthError, detailMessage, cause);
        this.detailMessage = detailMessage;
    }

    public String getDetailMessage() {
        return detailMessage;
    }
}
