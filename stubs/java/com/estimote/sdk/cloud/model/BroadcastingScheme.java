// Stand-in for the Estimote SDK, which is not served: only the members the project calls.
package com.estimote.sdk.cloud.model;

public enum BroadcastingScheme {
    ESTIMOTE_DEFAULT, EDDYSTONE_UID, EDDYSTONE_URL
}
