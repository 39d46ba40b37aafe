/*
 * Request failure with a fixed message saying the request was stopped.
 */
package com.obtalor.blowfish.exception;

public class RequestStoppedError extends BlowFishError {
    private static final long serialVersionUID = 1L;

    public RequestStoppedError() {
        super("the request was stopped");
    }
}
