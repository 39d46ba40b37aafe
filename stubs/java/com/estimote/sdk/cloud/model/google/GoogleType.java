// Stand-in for the Estimote SDK, which is not served: only the members the project calls.
package com.estimote.sdk.cloud.model.google;

public enum GoogleType {
    EDDYSTONE, IBEACON, UNKNOWN;

    public static GoogleType fromString(String text) {
        for (GoogleType type : values()) {
            if (type.name().equalsIgnoreCase(text)) return type;
        }
        return UNKNOWN;
    }
}
