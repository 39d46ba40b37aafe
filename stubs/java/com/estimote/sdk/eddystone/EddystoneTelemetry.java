// Stand-in for the Estimote SDK, which is not served: only the members the project calls.
package com.estimote.sdk.eddystone;

/**
 * An Eddystone TLM frame: battery millivolts, temperature, advertisements sent and uptime.
 */
public class EddystoneTelemetry {
    public final int batteryVoltage;
    public final double temperature;
    public final long advertisingPacketCount;
    public final long uptimeMillis;

    public EddystoneTelemetry(int batteryVoltage, double temperature, long advertisingPacketCount, long uptimeMillis) {
        this.batteryVoltage = batteryVoltage;
        this.temperature = temperature;
        this.advertisingPacketCount = advertisingPacketCount;
        this.uptimeMillis = uptimeMillis;
    }
}
