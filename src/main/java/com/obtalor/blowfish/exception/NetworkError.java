/*
 * Request failure meaning the network failed and no cached copy was available.
 */
package com.obtalor.blowfish.exception;

public class NetworkError extends BlowFishError {
    private static final long serialVersionUID = 1L;

    public NetworkError() {
        super("the network failed and nothing is cached");
    }
}
