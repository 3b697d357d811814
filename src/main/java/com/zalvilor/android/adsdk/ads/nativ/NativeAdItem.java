package com.zalvilor.android.adsdk.ads.nativ;

/**
 * A native ad whose assets (title, text, images) are held by the SDK itself.
 */
public interface NativeAdItem extends INativeAd {
}
