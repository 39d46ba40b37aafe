/*
 * Holds a cached response body with the time it was read; DefaultCache compares that time against
 * its maximum age.
 */
package com.obtalor.blowfish.cache;

public class ResponseCacheEntry {

    public final byte[] mData;

    /**
     * When the response was read, in milliseconds since the epoch.
     */
    public final long mTimestamp;

    public ResponseCacheEntry(byte[] data, long timestamp) {
        mData = data;
        mTimestamp = timestamp;
    }
}
