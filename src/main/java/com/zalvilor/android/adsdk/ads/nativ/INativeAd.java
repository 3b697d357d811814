package com.zalvilor.android.adsdk.ads.nativ;

/**
 * A loaded native ad as a loader hands it out.
 */
public interface INativeAd {
}
