/*
 * Gives RequestQueue the timeout for each attempt and decides, on each timeout or refused
 * credential, whether another attempt follows.
 */
package com.zalvilor.android.adsdk.ads.net;

/**
 * Timeout per attempt, wait between attempts, number of retries, and the factor by which each
 * retry lengthens the timeout (1 doubles it).
 */
public class DefaultRetryPolicy implements RetryPolicy {
    public static final int DEFAULT_TIMEOUT_MS = 2500;
    public static final int DEFAULT_MAX_RETRIES = 1;
    public static final float DEFAULT_BACKOFF_MULT = 1f;

    private int currentTimeoutMs;
    private final int waitMs;
    /**
     * Counts failures seen so far; the count lives in the instance, so one policy object shared
     * between requests would mix their attempts.
     */
    private int currentRetryCount;
    private final int maxNumRetries;
    private final float backoffMultiplier;

    public DefaultRetryPolicy() {
        this(DEFAULT_TIMEOUT_MS, 0, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT);
    }

    public DefaultRetryPolicy(int initialTimeoutMs, int waitMs, int maxNumRetries, float backoffMultiplier) {
        this.currentTimeoutMs = initialTimeoutMs;
        this.waitMs = waitMs;
        this.maxNumRetries = maxNumRetries;
        this.backoffMultiplier = backoffMultiplier;
    }

    @Override
    public int getCurrentTimeout() {
        return currentTimeoutMs;
    }

    @Override
    public int getWaitTime() {
        return waitMs;
    }

    @Override
    public void retry(VolleyError error) throws VolleyError {
        // With the defaults, the first failure makes the count 1 and the timeout 2500+2500=5000,
        // so a second attempt runs; the second failure makes the count 2 and the timeout 10000,
        // and 2 > 1 throws the error.
        currentRetryCount++;
        currentTimeoutMs += (int) (currentTimeoutMs * backoffMultiplier);
        if (currentRetryCount > maxNumRetries) {
            throw error;
        }
    }
}
