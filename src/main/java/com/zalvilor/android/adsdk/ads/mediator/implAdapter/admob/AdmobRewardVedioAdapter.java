/*
 * Adapts the Google Mobile Ads rewarded video singleton to the mediator's RewardVedioAdapter
 * contract. loadAd fetches the instance for the context, registers this object as its listener and
 * starts a load with the unit id from the "placementid" entry. The SDK then calls the listener
 * methods, which forward each event to getAdListener() when one is set. show resets a flag shared
 * by the two completion callbacks, so the listener hears of completion once per view.
 */
package com.zalvilor.android.adsdk.ads.mediator.implAdapter.admob;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.zalvilor.android.adsdk.ads.mediator.HawkAdPlatform;
import com.zalvilor.android.adsdk.ads.mediator.iadapter.RewardVedioAdapter;
import com.zalvilor.android.adsdk.ads.util.AdLogger2;

import java.util.Map;

public class AdmobRewardVedioAdapter extends RewardVedioAdapter implements RewardedVideoAdListener {
    private RewardedVideoAd mRewardedVideoAd;
    /**
     * Set by whichever of onRewardedVideoCompleted or onRewarded fires first and cleared by show,
     * so one view yields at most one completion report.
     */
    private boolean mCompletedReported;

    @Override
    public void loadAd(Context context, Map<String, Object> placeids) {
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);

        // Without the "placementid" key no listener is attached and no load starts; failure code 1
        // is reported instead.
        if (placeids.containsKey("placementid") ){
            mRewardedVideoAd.setRewardedVideoAdListener(this);
            String unid=(String)placeids.get("placementid");
            mRewardedVideoAd.loadAd(unid, new AdRequest.Builder().build());
        }else {
            if (getAdListener() != null) {
                getAdListener().onAdFailedLoad(1);
            }
            AdLogger2.error("激励视频 unid 为空");
        }
    }

    @Override
    public void show() {
        // Reset before showing, otherwise a completion from an earlier view would suppress the
        // report for this one.
        mCompletedReported = false;
        if (mRewardedVideoAd != null)
            mRewardedVideoAd.show();
    }

    @Override
    public boolean isAdLoaded() {
        // False until loadAd has obtained the instance.
        return mRewardedVideoAd != null ? mRewardedVideoAd.isLoaded() : false;
    }

    @Override
    public boolean isUseable() {
        // Evaluating the class literal throws NoClassDefFoundError when the SDK is absent from the
        // classpath; whenever it returns, the result is true.
        return RewardedVideoAd.class != null;
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        if (getAdListener() != null) {
            getAdListener().onAdLoaded();
        }
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        if (getAdListener() != null) {
            getAdListener().onAdFailedLoad(i);
        }
    }

    @Override
    public void onRewardedVideoCompleted() {
        if (!mCompletedReported && getAdListener() != null) {
            mCompletedReported = true;
            getAdListener().onRewardedVideoCompleted();
        }
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        // Leaving the application is reported to the mediator as a click.
        if (getAdListener() != null) {
            getAdListener().onAdClicked();
        }
    }


    @Override
    public void onRewardedVideoAdClosed() {
        if (getAdListener() != null) {
            getAdListener().onAdClosed();
        }
    }

    /**
     * Granting the reward reports the same completion callback as onRewardedVideoCompleted; the
     * listener receives it only once per view.
     */
    @Override
    public void onRewarded(RewardItem rewardItem) {
        if (!mCompletedReported && getAdListener() != null) {
            mCompletedReported = true;
            getAdListener().onRewardedVideoCompleted();
        }
    }

    @Override
    public void onRewardedVideoAdOpened() {
        // The SDK's opened event is reported as the ad being shown.
        if (getAdListener() != null) {
            getAdListener().onAdShow();
        }
    }

    @Override
    public void onDestroy() {
        // Does nothing if loadAd was never called.
        if (mRewardedVideoAd != null)
            mRewardedVideoAd.destroy();
    }

    @Override
    public String getSdkName() {
        return HawkAdPlatform.RewardVedioPlatForms.ADMOB.name();
    }

    @Override
    public int getSdkType() {
        return HawkAdPlatform.RewardVedioPlatForms.ADMOB.id;
    }

    public void onPause() {

    }

    public void onResume() {

    }

    @Override
    public void onRewardedVideoStarted() {
    }
}
