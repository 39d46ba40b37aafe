// Stand-in for the Estimote SDK, which is not served: only the members the project calls.
package com.estimote.sdk.exception;

public class EstimoteServerException extends Exception {
    private static final long serialVersionUID = 1L;

    public final int statusCode;

    public EstimoteServerException(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

    public EstimoteServerException(Throwable cause) {
        super(cause);
        this.statusCode = 0;
    }
}
