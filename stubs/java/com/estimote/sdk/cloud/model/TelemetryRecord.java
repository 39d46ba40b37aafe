// Stand-in for the Estimote SDK, which is not served: only the members the project calls.
package com.estimote.sdk.cloud.model;

import com.estimote.sdk.DeviceId;
import com.estimote.sdk.telemetry.Vector;

/**
 * One telemetry reading as the cloud takes it.
 */
public class TelemetryRecord {
    public DeviceId deviceId;
    public Vector acceleration;
    public Vector magnetometer;
    public float ambientLight;
    public float batteryVoltage;
    public float temperature;
    public long uptimeMillis;
    public Motion motion;
    public Errors errors;

    public static class Motion {
        public boolean moving;
        public long currentStateDurationMillis;
        public long previousStateDurationMillis;
    }

    public static class Errors {
        public Boolean firmwareError;
        public Boolean clockError;
    }
}
