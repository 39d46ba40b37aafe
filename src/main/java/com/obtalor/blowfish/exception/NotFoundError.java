/*
 * Status-code failure fixed to 404, with the message HTTP status 404.
 */
package com.obtalor.blowfish.exception;

public class NotFoundError extends StatusCodeError {
    private static final long serialVersionUID = 1L;

    public NotFoundError() {
        super(404);
    }
}
