// Stand-in for the Estimote SDK, which is not served: only the members the project calls.
package com.estimote.sdk.service.internal;

/**
 * Turns the radio's scan on and off.
 */
public interface ScanDriver {
    boolean start();

    void stop();

    void reset();
}
