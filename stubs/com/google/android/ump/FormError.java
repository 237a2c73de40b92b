// Stand-in for Google UMP's FormError: an error code and message.
package com.google.android.ump;

public class FormError {
    private final int errorCode;
    private final String message;

    public FormError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        // Unlike UMP, these getters also print to standard output.
        System.out.println("[stand-in FormError] getErrorCode " + errorCode);
        return errorCode;
    }

    public String getMessage() {
        System.out.println("[stand-in FormError] getMessage " + message);
        return message;
    }
}
