/*
 * Base for rewarded-video platform adapters. A subclass loads through loadAd, plays with show, and
 * reports load, failure, show, click, completion and close events to the listener kept here.
 */
package com.zalvilor.android.adsdk.ads.mediator.iadapter;

import android.content.Context;

import java.util.Map;

/**
 * A platform adapter for rewarded videos; the placement id comes in the map under "placementid".
 */
public abstract class RewardVedioAdapter {

    public interface RewardVedioListener {
        void onAdLoaded();

        void onAdFailedLoad(int errorCode);

        void onAdClicked();

        void onRewardedVideoCompleted();

        void onAdShow();

        void onAdClosed();
    }

    /**
     * Null until setAdListener is called; subclasses read it through getAdListener.
     */
    private RewardVedioListener adListener;

    public RewardVedioListener getAdListener() {
        return adListener;
    }

    public void setAdListener(RewardVedioListener adListener) {
        this.adListener = adListener;
    }

    public abstract void loadAd(Context context, Map<String, Object> placeids);

    public abstract void show();

    public abstract boolean isAdLoaded();

    public abstract boolean isUseable();

    public abstract int getSdkType();

    public abstract String getSdkName();

    public abstract void onDestroy();
}
