// Stand-in for the Estimote SDK, which is not served: only the members the project calls.
package com.estimote.sdk.internal.utils;

public final class BeaconConstants {

    /**
     * A beacon that is never reported.
     */
    public static final String EXCLUDED_BEACON_ID = "00000000-0000-0000-0000-000000000000:0:0";
}
