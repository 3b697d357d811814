/*
 * Wraps a Facebook Audience Network rewarded video ad in the mediator's RewardVedioAdapter
 * contract. loadAd builds a new RewardedVideoAd for the "placementid" entry, with this object as
 * its listener, and starts loading. SDK callbacks are forwarded to getAdListener() when one is
 * set, and show, isAdLoaded and onDestroy act on the latest ad object.
 */
package com.zalvilor.android.adsdk.ads.mediator.implAdapter.facebook;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.zalvilor.android.adsdk.ads.mediator.HawkAdPlatform;
import com.zalvilor.android.adsdk.ads.mediator.iadapter.RewardVedioAdapter;
import com.zalvilor.android.adsdk.ads.util.AdLogger2;

import java.util.Map;

public class FacebookRewardVedioAdapter extends RewardVedioAdapter implements RewardedVideoAdListener {
    private RewardedVideoAd mRewardedVideoAd;

    public void onPause() {

    }

    public void onResume() {

    }

    @Override
    public void loadAd(Context context, Map<String, Object> placeids) {
        // Without the key no ad object is created and failure code 1 is reported.
        if (placeids.containsKey("placementid") ){
            String unid=(String)placeids.get("placementid");
            mRewardedVideoAd = new RewardedVideoAd(context, unid);
            mRewardedVideoAd.setAdListener(this);
            mRewardedVideoAd.loadAd();
        }else {
            if (getAdListener() != null) {
                getAdListener().onAdFailedLoad(1);
            }
            AdLogger2.error("激励视频 unid 为空");
        }
    }

    @Override
    public void show() {
        // Does nothing before loadAd has created an ad.
        if (mRewardedVideoAd != null)
            mRewardedVideoAd.show();
    }

    @Override
    public boolean isAdLoaded() {
        return mRewardedVideoAd != null ? mRewardedVideoAd.isAdLoaded() : false;
    }

    @Override
    public boolean isUseable() {
        // The class literal throws NoClassDefFoundError if the Facebook SDK is absent; when it
        // returns, the result is true.
        return RewardedVideoAd.class != null;
    }

    @Override
    public int getSdkType() {
        return HawkAdPlatform.RewardVedioPlatForms.FACEBOOK.id;
    }

    @Override
    public void onAdLoaded(Ad ad) {
        if (getAdListener() != null) {
            getAdListener().onAdLoaded();
        }
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        if (getAdListener() != null) {
            getAdListener().onAdFailedLoad(adError.getErrorCode());
        }
    }

    @Override
    public void onAdClicked(Ad ad) {
        if (getAdListener() != null) {
            getAdListener().onAdClicked();
        }
    }

    @Override
    public void onRewardedVideoCompleted() {
        // Each completion callback is forwarded, with no flag limiting it to one per view.
        if (getAdListener() != null) {
            getAdListener().onRewardedVideoCompleted();
        }
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        // The impression callback, not an opened event, is what reports the ad as shown.
        if (getAdListener() != null) {
            getAdListener().onAdShow();
        }
    }

    @Override
    public void onRewardedVideoClosed() {
        // The SDK's close event maps to onAdClosed.
        if (getAdListener() != null) {
            getAdListener().onAdClosed();
        }
    }

    @Override
    public void onDestroy() {
        if (mRewardedVideoAd != null)
            mRewardedVideoAd.destroy();
    }

    @Override
    public String getSdkName() {
        return HawkAdPlatform.RewardVedioPlatForms.FACEBOOK.name();
    }
}
