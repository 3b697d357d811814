package com.zalvilor.android.adsdk.ads;

/**
 * Events of a banner or interstitial ad; override the ones needed.
 */
public class HkAdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedLoad(int errorCode) {
    }

    public void onAdShowed() {
    }

    public void onAdClosed() {
    }

    public void onAdClicked() {
    }

    /** The user left the app through the ad. */
    public void onAdOpen() {
    }
}
