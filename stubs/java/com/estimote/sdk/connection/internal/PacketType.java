// Stand-in for the Estimote SDK, which is not served: only the members the project calls.
package com.estimote.sdk.connection.internal;

/**
 * The kinds of advertisement a scan collects.
 */
public enum PacketType {
    BEACON, NEARABLE, TELEMETRY, EDDYSTONE_UID, EDDYSTONE_TELEMETRY
}
