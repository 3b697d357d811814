/*
 * Receives adapter events along with the adapter that raised each one, so one listener can tell
 * several adapters apart.
 */
package com.zalvilor.android.adsdk.ads.mediator.iadapter;

/**
 * Events of a banner or interstitial adapter.
 */
public interface HawkAdapterListener {
    void onAdLoaded(BaseAdAdapter adapter);

    void onAdFailedToLoad(BaseAdAdapter adapter, @ErrorCode int errorCode);

    void onAdOpened(BaseAdAdapter adapter);

    void onAdClosed(BaseAdAdapter adapter);

    void onAdLeftApplication(BaseAdAdapter adapter);

    void onAdClicked(BaseAdAdapter adapter);
}
