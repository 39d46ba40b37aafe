// Stand-in for the Estimote SDK, which is not served: only the members the project calls.
package com.estimote.sdk.eddystone;

import com.estimote.sdk.MacAddress;

/**
 * One Eddystone beacon: UID (namespace and instance), URL or telemetry frame data.
 */
public class Eddystone {
    public final MacAddress macAddress;
    public final int txPower;
    public final int rssi;
    public final String namespace;
    public final String instance;
    public final String url;
    public final Long telemetryLastSeenMillis;
    public final EddystoneTelemetry telemetry;
    public final String extraData;

    public Eddystone(MacAddress macAddress, int txPower, int rssi, String namespace, String instance, String url,
                     Long telemetryLastSeenMillis, EddystoneTelemetry telemetry, String extraData) {
        this.macAddress = macAddress;
        this.txPower = txPower;
        this.rssi = rssi;
        this.namespace = namespace;
        this.instance = instance;
        this.url = url;
        this.telemetryLastSeenMillis = telemetryLastSeenMillis;
        this.telemetry = telemetry;
        this.extraData = extraData;
    }
}
