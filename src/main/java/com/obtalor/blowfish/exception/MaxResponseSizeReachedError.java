/*
 * Request failure with a fixed message saying the response exceeded its allowed size.
 */
package com.obtalor.blowfish.exception;

public class MaxResponseSizeReachedError extends BlowFishError {
    private static final long serialVersionUID = 1L;

    public MaxResponseSizeReachedError() {
        super("the response is larger than allowed");
    }
}
