/*
 * Status-code failure fixed to 500, with the message HTTP status 500.
 */
package com.obtalor.blowfish.exception;

public class InternalServerError extends StatusCodeError {
    private static final long serialVersionUID = 1L;

    public InternalServerError() {
        super(500);
    }
}
