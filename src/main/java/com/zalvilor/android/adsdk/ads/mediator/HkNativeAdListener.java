package com.zalvilor.android.adsdk.ads.mediator;

/**
 * Result of a native ad load; error code 3 (no fill) may be retried.
 */
public interface HkNativeAdListener {
    void onNativeAdLoaded(Object ad);

    void onNativeAdFailed(int errorCode);

    void onAdClick();
}
