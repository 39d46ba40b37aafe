// Stand-in for the Estimote SDK, which is not served: only the members the project calls.
package com.estimote.sdk.service.internal;

/**
 * How long a scan lasts and how long to wait before the next one, in milliseconds.
 */
public class ScanPeriodData {
    public final long scanPeriod;
    public final long waitPeriod;

    public ScanPeriodData(long scanPeriod, long waitPeriod) {
        this.scanPeriod = scanPeriod;
        this.waitPeriod = waitPeriod;
    }
}
