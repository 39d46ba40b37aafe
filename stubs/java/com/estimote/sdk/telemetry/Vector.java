// Stand-in for the Estimote SDK, which is not served: only the members the project calls.
package com.estimote.sdk.telemetry;

public class Vector {
    public final double x;
    public final double y;
    public final double z;

    public Vector(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
