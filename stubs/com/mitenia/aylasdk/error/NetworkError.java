// Stand-in for the device-cloud SDK's connectivity error.
package com.mitenia.aylasdk.error;

public class NetworkError extends AylaError {

    public NetworkError(String message, Throwable cause) {
        super(ErrorType.NetworkError, message, cause);
    }
}
