/*
 * Base for native platform adapters that also serve as the SDK's INativeAdloader. loadAd stores
 * the listener and hands off to the subclass's loadNativeAdOfProxy. The subclass reports back
 * through the notify methods, which forward to that listener. A static key-word set, refreshed
 * from stored config by updateFilter, is checked on every loaded notification, and a match turns
 * the load into a failure. getAd wraps the subclass's platform object in a HawkNativeAd.
 */
package com.zalvilor.android.adsdk.ads.mediator.iadapter;

import android.content.Context;
import android.view.View;

import com.facebook.ads.NativeAdBase;
import com.zalvilor.android.adsdk.ads.mediator.HawkAdPlatform;
import com.zalvilor.android.adsdk.ads.mediator.HkNativeAdListener;
import com.zalvilor.android.adsdk.ads.nativ.HawkNativeAd;
import com.zalvilor.android.adsdk.ads.nativ.INativeAd;
import com.zalvilor.android.adsdk.ads.nativ.INativeAdloader;
import com.zalvilor.android.adsdk.ads.util.SharedPreferenceUtils;

import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * A platform adapter for native ads, usable as a loader. Loaded ads whose text holds one of the
 * config's key words are refused as no fill (3).
 */
public abstract class HawkNativeAdapter implements INativeAdloader {
    /**
     * Shared by every adapter instance and guarded by its own monitor in both updateFilter and
     * isFiltered.
     */
    private static final Set<String> keyWords = new HashSet<>();
    private HkNativeAdListener listener;

    /** Reloads the key words from the stored config ("keyWord", comma separated). */
    public static void updateFilter(Context context) {
        String words = SharedPreferenceUtils.getValueOfSharedPreferences(context, "keyWord", "");
        synchronized (keyWords) {
            keyWords.clear();
            // Words are trimmed and lowercased in the root locale, and blank pieces are skipped.
            // So "Foo, ,bar" gives foo and bar, and an empty stored value leaves the filter empty.
            for (String word : words.split(",")) {
                if (!word.trim().isEmpty()) {
                    keyWords.add(word.trim().toLowerCase(Locale.ROOT));
                }
            }
        }
    }

    static boolean isFiltered(Object ad) {
        // Only Facebook NativeAdBase objects are checked; ads of any other type always pass.
        if (!(ad instanceof NativeAdBase)) {
            return false;
        }
        // Lowercased in the same locale as the key words, so the match ignores case.
        String text = (((NativeAdBase) ad).getAdvertiserName() + " " + ((NativeAdBase) ad).getAdBodyText())
                .toLowerCase(Locale.ROOT);
        synchronized (keyWords) {
            for (String word : keyWords) {
                // This is a substring match, so the word loan also matches loans.
                if (text.contains(word)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean loadAd(Context context, Map adInfo, Class<HawkNativeAdapter> adapterClass, HkNativeAdListener listener) {
        // Each load replaces the listener, and registerNativeListener can swap it again later.
        this.listener = listener;
        return loadNativeAdOfProxy(context, adInfo);
    }

    /** The platform's ad wrapped as the SDK's native ad. */
    @Override
    public INativeAd getAd() {
        Object platformAd = getHawkNativeAd();
        // Null when the subclass holds no platform ad yet.
        if (platformAd == null) {
            return null;
        }
        HawkNativeAd ad = new HawkNativeAd();
        ad.setAdObject(platformAd);
        return ad;
    }

    @Override
    public void registerNativeAdview(View view) {
        registerViewForInteraction(view);
    }

    @Override
    public void registerNativeListener(HkNativeAdListener listener) {
        this.listener = listener;
    }

    @Override
    public String getDigits() {
        return generateDigits();
    }

    protected abstract boolean loadNativeAdOfProxy(Context context, Map extras);

    @Override
    public abstract void unregisterView();

    /** The platform's own ad object, such as a Facebook NativeAd. */
    public abstract Object getHawkNativeAd();

    public abstract HawkAdPlatform.NativePlatForms getPlatForm();

    public abstract String getSdkName();

    public abstract void onDestroy();

    public abstract String generateDigits();

    public abstract boolean isUseable();

    public abstract boolean registerViewForInteraction(View container);

    protected void notifyNativeAdLoaded(Object ad) {
        // A filtered ad is reported as failure 3, so onNativeAdLoaded never fires for it.
        if (isFiltered(ad)) {
            notifyNativeAdFailed(3);
        } else if (listener != null) {
            listener.onNativeAdLoaded(ad);
        }
    }

    protected void notifyNativeAdFailed(int errorCode) {
        if (listener != null) {
            listener.onNativeAdFailed(errorCode);
        }
    }

    protected void notifyNativeAdClick(HawkNativeAdapter adapter) {
        if (listener != null) {
            listener.onAdClick();
        }
    }
}
