/*
 * Checked root of the request failures, so a caller can catch every kind of failure at once.
 */
package com.obtalor.blowfish.exception;

/**
 * Base of every error a request can end with.
 */
public class BlowFishError extends Exception {
    private static final long serialVersionUID = 1L;

    public BlowFishError() {
    }

    public BlowFishError(String message) {
        super(message);
    }
}
