// Stand-in for the Estimote SDK, which is not served: only the members the project calls.
package com.estimote.sdk.cloud.model;

import com.estimote.sdk.MacAddress;

import java.util.UUID;

public class BeaconInfo {
    public UUID uuid;
    public MacAddress macAddress;
    public int major;
    public int minor;
}
