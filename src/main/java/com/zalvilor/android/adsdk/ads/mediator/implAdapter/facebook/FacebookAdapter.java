/*
 * Serves Facebook Audience Network banner and interstitial ads through the mediator's
 * banner/interstitial adapter contract. requestBannerAd checks its inputs and maps the requested
 * size to a Facebook AdSize. It builds an AdView wrapped in a RelativeLayout sized to the request
 * and loads it once with auto refresh off; getBannerView hands out that wrapper.
 * requestInterstitialAd builds an InterstitialAd, which showInterstitial and isLoaded then
 * consult. Banner events reach the listener passed to requestBannerAd through BannerListener,
 * interstitial events reach getHawkAdapterListener() through InterstitialListener, and onDestroy
 * releases and clears both ad objects.
 */
package com.zalvilor.android.adsdk.ads.mediator.implAdapter.facebook;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.zalvilor.android.adsdk.ads.mediator.HawkAdPlatform;
import com.zalvilor.android.adsdk.ads.mediator.HawkAdRequest;
import com.zalvilor.android.adsdk.ads.mediator.HkMediatorAdSize;
import com.zalvilor.android.adsdk.ads.mediator.iadapter.BannerInterstitialAdapter;
import com.zalvilor.android.adsdk.ads.mediator.iadapter.HawkAdapterListener;
import com.zalvilor.android.adsdk.ads.mediator.iadapter.HawkBaseAdapter;
import com.zalvilor.android.adsdk.ads.util.AdLogger2;

public class FacebookAdapter extends HawkBaseAdapter implements BannerInterstitialAdapter {

    private static final String TAG = "FacebookAdapter";
    /**
     * Replaced on each banner request after the previous view is destroyed.
     */
    private AdView mAdView;
    private InterstitialAd mInterstitialAd;
    private NativeAd mNativeAd;  /** 原生广告对象 */
    /**
     * Container returned by getBannerView; it stays null until a banner request passes validation.
     */
    private RelativeLayout mWrappedAdView;

    public void onPause() {

    }

    public void onResume() {

    }

    @Override
    public void onDestroy() {
        // Each field is set to null after destroy, so a second onDestroy call skips it.
        if (mAdView != null) {
            mAdView.destroy();
            mAdView = null;
        }
        if (mInterstitialAd != null) {
            mInterstitialAd.destroy();
            mInterstitialAd = null;
        }
        if (mNativeAd != null) {
            mNativeAd.unregisterView();
            mNativeAd.destroy();
            mNativeAd = null;
        }
    }

    @Override
    public int getSdkType() {
        return HawkAdPlatform.PlatForms.FACEBOOK.id;
    }

    @Override
    public String getSdkName() {
        return HawkAdPlatform.PlatForms.FACEBOOK.name();
    }

    @Override
    public boolean isUseable() {
        // Referencing the class fails when the Facebook SDK is not present
        return AdView.class != null;
    }

    @Override
    public View getBannerView() {
        // Returns null before the first banner request that passes validation.
        return mWrappedAdView;
    }

    @Override
    public void requestBannerAd(
            Context context,
            HawkAdapterListener listener,
            Bundle serverParameters,
            HkMediatorAdSize adSize,
            HawkAdRequest mediationAdRequest ,
            Bundle customEventExtra) {

        // The logged name is serverParameters if that is null, else adSize if null, else context.
        // For example, with context and adSize both null it logs "adSize". Every case reports code
        // 0.
        if (context == null || serverParameters == null || adSize == null) {
            String errString = "context";
            if (serverParameters == null) {
                errString = "serverParameters";
            } else if (adSize == null) {
                errString = "adSize";
            }
            AdLogger2.debug("Fail to request banner ad, " + errString + " is null");
            if (listener != null) {
                listener.onAdFailedToLoad(this, 0);
            }
            return;
        }

        // The Facebook placement id comes from the "pubid" bundle entry; a missing entry reports
        // code 0.
        String placementId = serverParameters.getString("pubid");
        if (placementId == null) {
            AdLogger2.debug("Fail to request banner Ad, placementId is null");
            if (listener != null) {
                listener.onAdFailedToLoad(this, 0);
            }
            return;
        }
        AdSize size = getAdSize(context, adSize);
        // Unsupported sizes fail with code 3, unlike the missing-input cases, which use 0.
        if (size == null) {
            AdLogger2.debug("The input ad size " + adSize.toString() + " is not supported at this moment.");
            if (listener != null) {
                listener.onAdFailedToLoad(this, 3);
            }
            return;
        }
        // The previous banner is destroyed before its replacement is created, so its SDK resources
        // are released.
        if (mAdView != null) {
            mAdView.destroy();
        }
        mAdView = new AdView(context, placementId, size);
        // Banner events go to the listener given to this call, not to getHawkAdapterListener().
        mAdView.setAdListener(new BannerListener(listener));
        // Only registers test devices; nothing else from the request is applied to the AdView.
        buildAdRequest(mediationAdRequest);
        // The wrapper takes the requested pixel size, so the Facebook view is laid out inside a
        // box of exactly that size.
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
                adSize.getWidthInPixels(context), adSize.getHeightInPixels(context));
        mWrappedAdView = new RelativeLayout(context);
        mWrappedAdView.setLayoutParams(rl);
        mWrappedAdView.addView(mAdView);
        // Auto refresh is switched off before loading, so each banner keeps one ad until another
        // request is made.
        mAdView.disableAutoRefresh();
        mAdView.loadAd();
    }

    @Override
    public void requestInterstitialAd(
            Context context,
            Bundle serverParameters,
            HawkAdRequest adRequest,
            Bundle customEventExtra) {
        // Any Throwable thrown while building or loading is reported as failure code 0 and logged
        // instead of reaching the caller.
        try {
            if (context == null || serverParameters == null) {
                // Unlike the banner path, context is the name logged whenever it is null.
                String errString = context == null ? "context" : "serverParameters";
                if (getHawkAdapterListener() != null) {
                    getHawkAdapterListener().onAdFailedToLoad(this, 0);
                }
                AdLogger2.debug("Fail to request interstitial ad, " + errString + " is null");
                return;
            }
            String placementId = serverParameters.getString("pubid");
            if (placementId == null) {
                AdLogger2.debug("Fail to request interstitial Ad, placementId is null");
                if (getHawkAdapterListener() != null) {
                    getHawkAdapterListener().onAdFailedToLoad(this, 0);
                }
                return;
            }
            // Follows the same destroy-then-replace order as the banner.
            if (mInterstitialAd != null) {
                mInterstitialAd.destroy();
            }
            mInterstitialAd = new InterstitialAd(context, placementId);
            mInterstitialAd.setAdListener(new InterstitialListener());
            buildAdRequest(adRequest);
            mInterstitialAd.loadAd();
        } catch (Throwable th) {
            if (getHawkAdapterListener() != null) {
                getHawkAdapterListener().onAdFailedToLoad(this, 0);
            }
            AdLogger2.logThrowable(th);
        }
    }

    @Override
    public boolean showInterstitial() {
        // Returns true only when a loaded interstitial was asked to show; false means nothing was
        // displayed.
        if (mInterstitialAd != null && mInterstitialAd.isAdLoaded()) {
            mInterstitialAd.show();//用来显示插页广告
            return true;
        }else {
            return false;
        }
    }

    @Override
    public boolean isLoaded() {
        return mInterstitialAd != null && mInterstitialAd.isAdLoaded();///用来判断插页广告是否已经加载
    }

    private void buildAdRequest(HawkAdRequest adRequest) {
        // Test devices are added to the global AdSettings only when the request is marked testing
        // and lists at least one device; otherwise nothing changes.
        if (adRequest != null && adRequest.isTesting() && adRequest.getTestDevices().size() > 0) {
            AdSettings.addTestDevices(adRequest.getTestDevices());
        }
    }

    /**
     * Returns the matching Facebook size or null. An exact 320 by 50 from getWidth/getHeight is
     * checked first. Otherwise only the height is compared after conversion to dp, so width is
     * ignored: 180 px at density 2.0 gives 90 and BANNER_HEIGHT_90.
     */
    private AdSize getAdSize(Context context, HkMediatorAdSize adSize) {
        //320 * 50 特殊处理
        if (adSize.getWidth(context) == AdSize.BANNER_320_50.getWidth()
                && adSize.getHeight(context) == AdSize.BANNER_320_50.getHeight()) {
            return AdSize.BANNER_320_50;
        }
        // Otherwise match by height in dp
        int dipValue = pixelToDip(adSize.getHeightInPixels(context));
        // Any height other than the three supported ones, such as 60 dp, falls through to null.
        if (dipValue == AdSize.BANNER_HEIGHT_50.getHeight()) {
            return AdSize.BANNER_HEIGHT_50;
        }
        if (dipValue == AdSize.BANNER_HEIGHT_90.getHeight()) {
            return AdSize.BANNER_HEIGHT_90;
        }
        if (dipValue == AdSize.RECTANGLE_HEIGHT_250.getHeight()) {
            return AdSize.RECTANGLE_HEIGHT_250;
        }
        return null;
    }

    private int pixelToDip(int pixelValue) {
        // Divides by the system display density and rounds to the nearest int. For example, 101 px
        // at density 2.0 is 50.5, which rounds to 51 and matches no banner height.
        return Math.round(pixelValue / Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Forwards interstitial events to getHawkAdapterListener(), which is read at each callback, so
     * a listener set after the request is still used; with no listener the event is dropped.
     */
    private class InterstitialListener implements InterstitialAdListener {

        @Override
        public void onError(Ad ad, AdError error) {
            String msg = error.getErrorMessage();
            // The error is logged before the null-listener check, so failures are recorded even
            // when no listener is set.
            AdLogger2.error( "facebook InterstitialAD ErrorCode==" + error.getErrorCode() + "--> errorMessage -->" + msg);
            if (getHawkAdapterListener() == null) return;
            getHawkAdapterListener().onAdFailedToLoad(FacebookAdapter.this, error.getErrorCode());
        }

        @Override
        public void onAdLoaded(Ad ad) {
            AdLogger2.error( " facebook InterstitialAD Loaded ");
            if (getHawkAdapterListener() == null) return;
            getHawkAdapterListener().onAdLoaded(FacebookAdapter.this);
        }

        @Override
        public void onAdClicked(Ad ad) {
            AdLogger2.error( "facebook InterstitialAD click ");
            if (getHawkAdapterListener() == null) return;
            // An interstitial click is reported both as a click and as leaving the application.
            getHawkAdapterListener().onAdClicked(FacebookAdapter.this);
            getHawkAdapterListener().onAdLeftApplication(FacebookAdapter.this);
        }

        /**
         * Impressions are not forwarded to the mediator.
         */
        @Override
        public void onLoggingImpression(Ad ad) {

        }

        @Override
        public void onInterstitialDisplayed(Ad ad) {
            AdLogger2.error( "facebook InterstitialAD open");
            if (getHawkAdapterListener() == null) return;
            getHawkAdapterListener().onAdOpened(FacebookAdapter.this);
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            AdLogger2.error( "facebook InterstitialAD closed");
            if (getHawkAdapterListener() == null) return;
            getHawkAdapterListener().onAdClosed(FacebookAdapter.this);
        }
    }

    /**
     * Holds the listener given to requestBannerAd, so each banner's events reach the listener of
     * the request that created it.
     */
    private class BannerListener implements AdListener {

        private HawkAdapterListener mHawkAdapterListener;

        private BannerListener(HawkAdapterListener listener) {
            mHawkAdapterListener = listener;
        }

        @Override
        public void onError(Ad ad, AdError error) {
            String msg = error.getErrorMessage();
            // A non-empty message is logged on its own and then again together with the error
            // code.
            if (!TextUtils.isEmpty(msg)) {
                AdLogger2.error( msg);
            }
            AdLogger2.error( " facebook Banner error errorMessage : ---> " + msg + " --- errorCode : = " + error.getErrorCode());
            if (mHawkAdapterListener == null) return;
            mHawkAdapterListener.onAdFailedToLoad(FacebookAdapter.this, error.getErrorCode());
        }

        @Override
        public void onAdLoaded(Ad ad) {
            AdLogger2.error( "facebook Banner Loaded ");
            if (mHawkAdapterListener == null) return;
            mHawkAdapterListener.onAdLoaded(FacebookAdapter.this);
        }

        @Override
        public void onAdClicked(Ad ad) {
            AdLogger2.error( "facebook Banner click ");
            if (mHawkAdapterListener == null) return;
            // A banner click is reported as clicked, opened and left application, in that order.
            mHawkAdapterListener.onAdClicked(FacebookAdapter.this);
            mHawkAdapterListener.onAdOpened(FacebookAdapter.this);
            mHawkAdapterListener.onAdLeftApplication(FacebookAdapter.this);
        }

        /**
         * Banner impressions are not forwarded either.
         */
        @Override
        public void onLoggingImpression(Ad ad) {

        }
    }
}
