/*
 * Holds one Eddystone EID sighting: the sender's MAC address, transmit power, received signal
 * strength and ephemeral ID bytes. Equality and hash use only the MAC and the ID bytes, so
 * repeated sightings of the same ID from the same device are equal whatever their signal values.
 */
package com.estimote.sdk.eddystone.internal;

import com.estimote.sdk.MacAddress;
import okio.ByteString;

/**
 * Container for Eddystone EID (Ephemeral ID) packet.
 *
 */
public class EddystoneEid {

    public final MacAddress mac;
    public final int txPower;
    public final int rssi;
    public final ByteString eid;

    public EddystoneEid(MacAddress mac, int txPower, int rssi, ByteString eid) {
        this.mac = mac;
        this.txPower = txPower;
        this.rssi = rssi;
        this.eid = eid;
    }

    @Override
    public boolean equals(Object o) {
        boolean isEqual = this == o;
        if (!isEqual && o != null && getClass() == o.getClass()) {
            EddystoneEid that = (EddystoneEid) o;
            isEqual = ((mac != null) ? mac.equals(that.mac)
                    : (that.mac == null));
            isEqual = isEqual && ((eid != null) ? eid.hex().equals(that.eid.hex())
                    : (that.eid == null));
        }
        return isEqual;
    }

    @Override
    public int hashCode() {
        int result = mac != null ? mac.hashCode() : 0;
        // Hashes the same hex string that equals compares, keeping equal objects' hashes equal.
        result = 31 * result + (eid != null ? eid.hex().hashCode() : 0);
        return result;
    }
}
