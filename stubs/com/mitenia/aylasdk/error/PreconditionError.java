// Stand-in for the device-cloud SDK's error for a call made in a state that does not allow it.
package com.mitenia.aylasdk.error;

public class PreconditionError extends AylaError {

    public PreconditionError(String message) {
        super(ErrorType.Precondition, message, null);
    }
}
