// Stand-in for the device-cloud SDK's HTTP error: the status code and the body the cloud answered.
package com.mitenia.aylasdk.error;

public class ServerError extends AylaError {
    private final int serverResponseCode;

    public ServerError(int serverResponseCode, String body, Throwable cause) {
        super(ErrorType.ServerError, body, cause);
        this.serverResponseCode = serverResponseCode;
    }

    public int getServerResponseCode() {
        return serverResponseCode;
    }
}
