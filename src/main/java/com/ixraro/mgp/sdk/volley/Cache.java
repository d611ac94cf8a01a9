/*
 * Keeps response bodies by url in two concurrent maps, one for the body and one for an absolute
 * expiry time in ms; get returns a body only while the current time is before its expiry.
 */
package com.ixraro.mgp.sdk.volley;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** GET response bodies by url, kept while the response's Cache-Control max-age lasts. */
public class Cache {
    private final Map<String, String> bodies = new ConcurrentHashMap<>();
    private final Map<String, Long> expiries = new ConcurrentHashMap<>();

    /** The fresh body for url, or null. */
    public String get(String url) {
        Long expiry = expiries.get(url);
        return expiry != null && expiry > System.currentTimeMillis() ? bodies.get(url) : null;
    }

    public void put(String url, String body, long ttlMs) {
        bodies.put(url, body);
        // Expiry is absolute. A put at time 1000 with ttlMs 60000 makes get return the body until
        // time 61000.
        expiries.put(url, System.currentTimeMillis() + ttlMs);
    }

    public void clear() {
        bodies.clear();
        expiries.clear();
    }
}
