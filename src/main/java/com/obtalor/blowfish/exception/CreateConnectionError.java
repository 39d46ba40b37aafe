/*
 * Request failure with a fixed message saying no connection could be created.
 */
package com.obtalor.blowfish.exception;

public class CreateConnectionError extends BlowFishError {
    private static final long serialVersionUID = 1L;

    public CreateConnectionError() {
        super("the connection could not be created");
    }
}
