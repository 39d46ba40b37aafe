// Stand-in for the Estimote SDK, which is not served: only the members the project calls.
package com.estimote.sdk.service.internal.filtering;

public interface SignalFilter {
    int filter(int rssi, long timestampMillis);
}
