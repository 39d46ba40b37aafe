// Stand-in for the Estimote SDK, which is not served: only the members the project calls.
package com.estimote.sdk;

import java.util.UUID;

/**
 * One iBeacon: its UUID, major and minor (which make it equal to another), and the last measured
 * power and signal strength.
 */
public class Beacon {

    private final UUID proximityUUID;
    private final MacAddress macAddress;
    private final int major;
    private final int minor;
    private final int measuredPower;
    private final int rssi;

    public Beacon(UUID proximityUUID, MacAddress macAddress, int major, int minor, int measuredPower, int rssi) {
        this.proximityUUID = proximityUUID;
        this.macAddress = macAddress;
        this.major = major;
        this.minor = minor;
        this.measuredPower = measuredPower;
        this.rssi = rssi;
    }

    public UUID getProximityUUID() {
        return proximityUUID;
    }

    public MacAddress getMacAddress() {
        return macAddress;
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }

    public int getMeasuredPower() {
        return measuredPower;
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
