/*
 * Status-code failure fixed to 405, with the message HTTP status 405.
 */
package com.obtalor.blowfish.exception;

public class MethodNotAllowedError extends StatusCodeError {
    private static final long serialVersionUID = 1L;

    public MethodNotAllowedError() {
        super(405);
    }
}
