package com.zalvilor.android.adsdk.ads.net;

public interface RetryPolicy {
    int getCurrentTimeout();

    /** Time to wait before the next attempt. */
    int getWaitTime();

    /** Prepares the next attempt, or throws the error when no attempt is left. */
    void retry(VolleyError error) throws VolleyError;
}
