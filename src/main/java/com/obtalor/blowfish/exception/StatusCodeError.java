/*
 * Carries the HTTP status code of a failed response and builds its message from it, so code 404
 * reads HTTP status 404.
 */
package com.obtalor.blowfish.exception;

/**
 * The server answered with a status other than 200 or 206.
 */
public class StatusCodeError extends BlowFishError {
    private static final long serialVersionUID = 1L;

    private final int statusCode;

    public StatusCodeError(int statusCode) {
        super("HTTP status " + statusCode);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
