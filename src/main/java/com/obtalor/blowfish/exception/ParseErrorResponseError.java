/*
 * Request failure with a fixed message saying an error body could not be read.
 */
package com.obtalor.blowfish.exception;

public class ParseErrorResponseError extends BlowFishError {
    private static final long serialVersionUID = 1L;

    public ParseErrorResponseError() {
        super("the error body could not be read");
    }
}
