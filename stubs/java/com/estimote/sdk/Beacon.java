// Stand-in for the Estimote SDK, which is not served: only the members the project calls.
package com.estimote.sdk;

import java.util.UUID;

/**
 * One iBeacon: its UUID, major and minor (which make it equal to another), and the last signal
 * strength. The constructor keeps the form AnalyticsManager calls; the address and the measured
 * power are not kept.
 */
public class Beacon {

    private final UUID proximityUUID;
    private final int major;
    private final int minor;
    private final int rssi;

    /**
     * The SDK's Beacon keeps macAddress and measuredPower and returns them through getMacAddress
     * and getMeasuredPower; this one drops both.
     */
    public Beacon(UUID proximityUUID, MacAddress macAddress, int major, int minor, int measuredPower, int rssi) {
        this.proximityUUID = proximityUUID;
        this.major = major;
        this.minor = minor;
        this.rssi = rssi;
    }

    public UUID getProximityUUID() {
        return proximityUUID;
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }

    public int getRssi() {
        return rssi;
    }

    /**
     * "uuid:major:minor", lower case.
     */
    public String getId() {
        return String.valueOf(proximityUUID).toLowerCase() + ":" + major + ":" + minor;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Beacon && getId().equals(((Beacon) o).getId());
    }

    @Override
    public int hashCode() {
        return getId().hashCode();
    }

    @Override
    public String toString() {
        return "Beacon{" + getId() + ", rssi=" + rssi + "}";
    }
}
