// Stand-in for the Estimote SDK, which is not served: only the members the project calls.
package com.estimote.sdk.cloud.model.analytics;

public class AnalyticsEvent {
    public long timestamp;
    public boolean analyticsAllowed;
    public String beaconId;
    public Coordinates location;
    public String androidId;
    public EventType type;

    public static class Coordinates {
        public final double latitude;
        public final double longitude;

        public Coordinates(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }
}
