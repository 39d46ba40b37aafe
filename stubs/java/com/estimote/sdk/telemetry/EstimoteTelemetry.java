// Stand-in for the Estimote SDK, which is not served: only the members the project calls.
package com.estimote.sdk.telemetry;

import com.estimote.sdk.DeviceId;

import java.util.Date;

/**
 * One Estimote telemetry reading, filled frame by frame.
 */
public class EstimoteTelemetry {
    public DeviceId deviceId;
    public int protocolVersion;
    public int rssi;
    public Date timestamp;
    public Vector acceleration;
    public Vector magnetometer;
    public Duration previousMotionStateDuration;
    public Duration currentMotionStateDuration;
    public Duration uptime;
    public boolean moving;
    public boolean[] gpio;
    public Boolean firmwareError;
    public Boolean clockError;
    public Double ambientLight;
    public Double temperature;
    public Double batteryVoltage;
    public Integer batteryLevel;
}
