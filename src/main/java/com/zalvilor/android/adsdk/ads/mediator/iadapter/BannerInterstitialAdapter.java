/*
 * Contract for banner and interstitial platform adapters. Banner results go to the listener given
 * to requestBannerAd, and the view is read with getBannerView. Interstitials load via
 * requestInterstitialAd, display via showInterstitial, and isLoaded tells whether one is ready.
 */
package com.zalvilor.android.adsdk.ads.mediator.iadapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.zalvilor.android.adsdk.ads.mediator.HawkAdRequest;
import com.zalvilor.android.adsdk.ads.mediator.HkMediatorAdSize;

/**
 * A platform adapter for banners and interstitials; serverParameters carries the placement id
 * under "pubid".
 */
public interface BannerInterstitialAdapter {
    View getBannerView();

    void requestBannerAd(Context context, HawkAdapterListener listener, Bundle serverParameters,
                         HkMediatorAdSize adSize, HawkAdRequest adRequest, Bundle customEventExtra);

    void requestInterstitialAd(Context context, Bundle serverParameters, HawkAdRequest adRequest,
                               Bundle customEventExtra);

    boolean showInterstitial();

    boolean isLoaded();
}
