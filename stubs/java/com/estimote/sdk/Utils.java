// Stand-in for the Estimote SDK, which is not served: only the members the project calls.
package com.estimote.sdk;

public final class Utils {

    public enum Proximity {
        UNKNOWN, IMMEDIATE, NEAR, FAR
    }
}
