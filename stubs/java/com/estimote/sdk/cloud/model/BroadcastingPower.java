// Stand-in for the Estimote SDK, which is not served: only the members the project calls.
package com.estimote.sdk.cloud.model;

public enum BroadcastingPower {
    LEVEL_1(-30), LEVEL_2(-20), LEVEL_3(-16), LEVEL_4(-12), LEVEL_5(-8), LEVEL_6(-4), LEVEL_7(0), LEVEL_8(4);

    public final int powerInDbm;

    BroadcastingPower(int powerInDbm) {
        this.powerInDbm = powerInDbm;
    }

    /**
     * The level of that power, or the nearest one below it.
     */
    public static BroadcastingPower fromDbm(int dbm) {
        BroadcastingPower result = LEVEL_1;
        for (BroadcastingPower power : values()) {
            if (power.powerInDbm <= dbm) result = power;
        }
        return result;
    }
}
