/*
 * Holds the one Cache that every BeanRequest GET reads from and fills.
 */
package com.ixraro.mgp.sdk.volley;

/** The queue's shared response cache. */
public class RequestQueue {
    private final Cache cache = new Cache();

    public Cache getCache() {
        return cache;
    }
}
