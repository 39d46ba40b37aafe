/*
 * get filters the result of getStale by age; both lookups and put synchronize on the one static
 * map, so concurrent requests read and write it one at a time.
 */
package com.obtalor.blowfish.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * An in-memory cache shared by every instance, so the configurations that each request creates
 * anew see the same entries. An entry is fresh for five minutes.
 */
public class DefaultCache implements Cache {

    public static final long MAX_AGE = 5 * 60 * 1000;

    private static final Map<String, ResponseCacheEntry> entries = new HashMap<String, ResponseCacheEntry>();

    @Override
    public ResponseCacheEntry get(String key) {
        ResponseCacheEntry entry = getStale(key);
        // Fresh means younger than MAX_AGE: an entry stamped 299,999 ms ago is returned and one
        // stamped 300,000 ms ago is not, though getStale still returns it.
        if (entry != null && System.currentTimeMillis() - entry.mTimestamp < MAX_AGE) {
            return entry;
        }
        return null;
    }

    @Override
    public ResponseCacheEntry getStale(String key) {
        synchronized (entries) {
            return entries.get(key);
        }
    }

    @Override
    public void put(String key, ResponseCacheEntry entry) {
        synchronized (entries) {
            entries.put(key, entry);
        }
    }
}
