// Stand-in for the Estimote SDK, which is not served: only the members the project calls.
package com.estimote.sdk.service.internal;

/**
 * How scanning is cut into cycles; each completed cycle is reported to the ScanCallback.
 */
public interface ScanStrategy {
    void setScanPeriods(ScanPeriodData scanPeriods);

    boolean startScan();

    void stopScan();

    void resetScan();

    /**
     * Moves to the next phase of the cycle; the alarm calls it when a period ends.
     */
    void scheduleCycle();
}
