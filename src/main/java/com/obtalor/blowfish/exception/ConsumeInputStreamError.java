/*
 * Request failure with a fixed message saying the response body could not be read.
 */
package com.obtalor.blowfish.exception;

public class ConsumeInputStreamError extends BlowFishError {
    private static final long serialVersionUID = 1L;

    public ConsumeInputStreamError() {
        super("the response could not be read");
    }
}
