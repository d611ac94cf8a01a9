/*
 * State for one request's attempts. The caller reads getCurrentTimeout before each send and calls
 * retry after each failed send. retry either grows the timeout or rethrows once maxRetries retries
 * have been made.
 */
package com.ixraro.mgp.sdk.volley.retry;

import java.io.IOException;

/**
 * Timeout of each attempt and how often a request is sent again after a network error; each
 * retry's timeout grows by timeout * backoffMultiplier.
 */
public class DefaultRetryPolicy {
    private int currentTimeoutMs;
    private int currentRetryCount;
    private final int maxRetries;
    private final float backoffMultiplier;

    public DefaultRetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
        this.currentTimeoutMs = initialTimeoutMs;
        this.maxRetries = maxNumRetries;
        this.backoffMultiplier = backoffMultiplier;
    }

    public int getCurrentTimeout() {
        return currentTimeoutMs;
    }

    /** Prepares the next attempt, or rethrows the error when no retry is left. */
    public void retry(IOException error) throws IOException {
        if (currentRetryCount >= maxRetries) {
            throw error;
        }
        currentRetryCount++;
        // With 2500 ms and a multiplier of 1, the next timeout is 2500 + 2500 = 5000. A multiplier
        // of 0 keeps the timeout fixed.
        currentTimeoutMs += (int) (currentTimeoutMs * backoffMultiplier);
    }
}
