/*
 * Key-to-response storage with two lookups, one that respects freshness and one that returns
 * entries of any age.
 */
package com.obtalor.blowfish.cache;

/**
 * Response bodies by key.
 */
public interface Cache {

    /**
     * The entry while it is fresh, else null.
     */
    ResponseCacheEntry get(String key);

    /**
     * The entry whatever its age, else null.
     */
    ResponseCacheEntry getStale(String key);

    void put(String key, ResponseCacheEntry entry);
}
