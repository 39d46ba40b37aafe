// Stand-in for the Estimote SDK, which is not served: only the members the project calls.
package com.estimote.sdk.telemetry;

import java.util.concurrent.TimeUnit;

public class Duration {
    public final TimeUnit unit;
    public final long value;

    public Duration(TimeUnit unit, long value) {
        this.unit = unit;
        this.value = value;
    }
}
