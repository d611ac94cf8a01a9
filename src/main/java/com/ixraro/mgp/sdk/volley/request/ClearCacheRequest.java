/*
 * A request that empties the given Cache on a worker thread, then runs the optional callback on
 * the main thread. Its label is null, so cancelAllByLabel never matches it. If it is cancelled
 * after clearing, the cache stays empty but the callback is skipped.
 */
package com.ixraro.mgp.sdk.volley.request;

import com.ixraro.mgp.sdk.volley.Cache;
import com.ixraro.mgp.sdk.volley.Request;

/** Empties the cache on the worker thread, then runs callback on the main thread. */
public class ClearCacheRequest extends Request<Object> {
    private final Cache cache;
    private final Runnable callback;

    public ClearCacheRequest(Cache cache, Runnable callback) {
        super(null);
        this.cache = cache;
        this.callback = callback;
    }

    @Override
    protected void perform(Object id) {
        cache.clear();
        deliver(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.run();
                }
            }
        });
    }
}
