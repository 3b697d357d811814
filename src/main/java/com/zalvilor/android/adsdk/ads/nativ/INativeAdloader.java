package com.zalvilor.android.adsdk.ads.nativ;

import android.content.Context;
import android.view.View;

import com.zalvilor.android.adsdk.ads.mediator.HkNativeAdListener;
import com.zalvilor.android.adsdk.ads.mediator.iadapter.HawkNativeAdapter;

import java.util.Map;

/**
 * Loads one native ad and tracks the view it is shown in.
 */
public interface INativeAdloader {
    /** True when the load was started; the ad or the failure arrives through the listener. */
    boolean loadAd(Context context, Map adInfo, Class<HawkNativeAdapter> adapterClass, HkNativeAdListener listener);

    INativeAd getAd();

    void registerNativeAdview(View view);

    void registerNativeListener(HkNativeAdListener listener);

    void unregisterView();

    /** A digest that identifies the ad's content, used to find repeated ads. */
    String getDigits();
}
