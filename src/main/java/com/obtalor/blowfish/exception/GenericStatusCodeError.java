/*
 * Status-code failure that takes any code, unlike the subclasses that fix one.
 */
package com.obtalor.blowfish.exception;

public class GenericStatusCodeError extends StatusCodeError {
    private static final long serialVersionUID = 1L;

    public GenericStatusCodeError(int statusCode) {
        super(statusCode);
    }
}
