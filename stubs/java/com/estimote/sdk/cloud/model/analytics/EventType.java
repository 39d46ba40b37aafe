// Stand-in for the Estimote SDK, which is not served: only the members the project calls.
package com.estimote.sdk.cloud.model.analytics;

public enum EventType {
    IMMEDIATE, NEAR, FAR, UNKNOWN;

    public static EventType fromString(String text) {
        for (EventType type : values()) {
            if (type.name().equalsIgnoreCase(text)) return type;
        }
        return UNKNOWN;
    }
}
