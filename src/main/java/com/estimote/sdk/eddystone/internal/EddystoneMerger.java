package com.estimote.sdk.eddystone.internal;

import com.estimote.sdk.MacAddress;
import com.estimote.sdk.connection.internal.PacketType;
import com.estimote.sdk.eddystone.Eddystone;
import com.estimote.sdk.service.internal.ScanService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Merges Eddystone packets. Used to support multi-frame Eddystone
 * beacons by merging UID packets with telemetry information.
 *
 */
public class EddystoneMerger {

    /**
     * Sorts by descending rssi, so the strongest signal comes first: -50 sorts before -70.
     */
    private static final Comparator<Eddystone> rssiComparator = new Comparator<Eddystone>() {
        @Override
        public int compare(Eddystone lhs, Eddystone rhs) {
            return rhs.rssi < lhs.rssi ? -1 : (rhs.rssi == lhs.rssi ? 0 : 1);
        }
    };

    /**
     * A set, so adding an address twice keeps one copy and removing an absent one does nothing.
     */
    private Set<String> addresses = new HashSet<>();

    /**
     * Adds a device address.
     *
     * @param address Device address.
     */
    public void addAddress(String address) {
        addresses.add(address);
    }

    /**
     * Removes a device address.
     *
     * @param address Device address.
     */
    public void removeAddress(String address) {
        addresses.remove(address);
    }

    /**
     * Returns true if some device addresses have been added.
     *
     * @return True if some device addresses have been added.
     */
    public boolean hasAddresses() {
        return !addresses.isEmpty();
    }

    /**
     * Returns true if any device address has been added.
     *
     * @return True if any device address has been added.
     */
    public boolean hasAnyAddress() {
        return !addresses.isEmpty();
    }

    /**
     * Get Eddystone packets from collected BLE packets. Will use UID and telemetry payloads.
     *
     * @param collector Collector to get packets from.
     * @return UID and telemetry payloads from collected packets.
     */
    public List<Eddystone> getEddystones(ScanService.PacketCollector collector) {
        // URL packets are not fetched, so beacons that send only URL frames never appear in the
        // result.
        return mergeUidWithTelemetry(
                collector.getPackets(PacketType.EDDYSTONE_UID),
                collector.getPackets(PacketType.EDDYSTONE_TELEMETRY));
    }

    /**
     * Produces one output per UID packet. Telemetry fields are null when no telemetry packet
     * shares its MAC, and telemetry packets without a matching UID packet are dropped.
     */
    private List<Eddystone> mergeUidWithTelemetry(List<Eddystone> uidEddystones, List<Eddystone> telemetryEddystones) {
        List<Eddystone> eddystones = new ArrayList<>();
        for (Eddystone uidEddystone : uidEddystones) {
            Eddystone telemetryEddystone = findByAddress(telemetryEddystones, uidEddystone.macAddress);
            eddystones.add(new Eddystone(
                    uidEddystone.macAddress,
                    uidEddystone.txPower,
                    uidEddystone.rssi,
                    uidEddystone.namespace,
                    uidEddystone.instance,
                    uidEddystone.url,
                    telemetryEddystone == null ? null : telemetryEddystone.telemetryLastSeenMillis,
                    telemetryEddystone == null ? null : telemetryEddystone.telemetry,
                    uidEddystone.extraData)
            );
        }
        Collections.sort(eddystones, rssiComparator);
        return eddystones;
    }

    /**
     * Returns the first match in list order, or null when there is none.
     */
    private Eddystone findByAddress(List<Eddystone> telemetryEddystones, MacAddress mac) {
        for (Eddystone telemetryEddystone : telemetryEddystones) {
            if (mac.equals(telemetryEddystone.macAddress))
                return telemetryEddystone;
        }
        return null;
    }

}
