/*
 * Request failure with a fixed message saying the response could not be parsed.
 */
package com.obtalor.blowfish.exception;

public class ConsumeRawResponseError extends BlowFishError {
    private static final long serialVersionUID = 1L;

    public ConsumeRawResponseError() {
        super("the response could not be parsed");
    }
}
