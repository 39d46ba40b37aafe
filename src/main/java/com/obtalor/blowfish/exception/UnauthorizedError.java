/*
 * Status-code failure fixed to 401, with the message HTTP status 401.
 */
package com.obtalor.blowfish.exception;

public class UnauthorizedError extends StatusCodeError {
    private static final long serialVersionUID = 1L;

    public UnauthorizedError() {
        super(401);
    }
}
