/*
 * Loads a Facebook native or native banner ad for the mediator's native adapter contract.
 * loadNativeAdOfProxy reads the image mode, placement id and unid from the extras. It looks up the
 * ad type for that unid in the stored "space" configuration and starts the matching load, with
 * this object as listener. SDK callbacks then report load, failure and click through the base
 * class's notify methods. getHawkNativeAd, unregisterView and onDestroy act on whichever ad object
 * was created.
 */
package com.zalvilor.android.adsdk.ads.mediator.implAdapter.facebook;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.zalvilor.android.adsdk.ads.mediator.HawkAdPlatform;
import com.zalvilor.android.adsdk.ads.mediator.iadapter.HawkNativeAdapter;
import com.zalvilor.android.adsdk.ads.mediator.platform.JsonUtil;
import com.zalvilor.android.adsdk.ads.mediator.util.MD5Util;
import com.zalvilor.android.adsdk.ads.nativ.HawkNativeAd;
import com.zalvilor.android.adsdk.ads.nativ.NativeAdConstants;
import com.zalvilor.android.adsdk.ads.util.AdLogger2;
import com.zalvilor.android.adsdk.ads.util.PrefUtil;

import java.util.ArrayList;
import java.util.Map;

public class FacebookNativeAdapter extends HawkNativeAdapter implements NativeAdListener {

    private NativeAd mNativeAd;

    //是否用Url展示图片
    private boolean imgUrlMode = true; //默认用图片地址  false 用图片对象

    private Context mContext;

    private Map mExtras;

    private String mPlacementId;

    private String errorCodeUrl = "https://developers.facebook.com/docs/audience-network/testing 中错误码部分 (此网站需翻墙)";

    private NativeBannerAd nativeBannerAd;  /** 原生条幅广告对象 */

    /**
     * Ad type read in loadNativeAdOfProxy; it also decides which object getHawkNativeAd returns.
     */
    private int mAdType;

    @Override
    protected boolean loadNativeAdOfProxy(@NonNull Context mContext, @NonNull Map extras) {

        this.mContext = mContext;
        this.mExtras = extras;

        imgUrlMode = (Boolean) mExtras.get(NativeAdConstants.IMG_URL_MODE);
        mPlacementId = (String) mExtras.get("placementid");
        String unid = (String)mExtras.get(HawkNativeAd.HAWK_UNID);
        // The ad type is read from the stored "space" configuration for this unid
        String adflares = PrefUtil.getString(this.mContext, "space", "");
        // The preference string is parsed as JSON, and the value under unid is read as a string
        // and parsed again. Its "type" field becomes mAdType.
        mAdType = JsonUtil.getInt(JsonUtil.parse(JsonUtil.getString(JsonUtil.parse(adflares), unid)), "type");

        // The list under "deviceIds" is registered with the global AdSettings on every load.
        AdSettings.addTestDevices((ArrayList)mExtras.get("deviceIds"));

        // 5: native ad, 7: native banner ad
        if (mAdType == 5){
            return loadFacebookNativeAd();
        }else if (mAdType == 7){
            return loadFacebookNativeBannerAd();
        }else {
            // Any other type starts no load and reports no failure through notifyNativeAdFailed;
            // the caller only sees false.
            return false;
        }
    }

    /**
     * Unlike the native path, exceptions here are not caught and the image mode is ignored.
     */
    private boolean loadFacebookNativeBannerAd() {
        nativeBannerAd = new NativeBannerAd(mContext,mPlacementId);
        nativeBannerAd.setAdListener(this);

        nativeBannerAd.loadAd();
        AdLogger2.info("loadFacebookNativeBannerAd: " + "开始请求FacebookNativeBanner广告。。。");
        return true;
    }

    public boolean loadFacebookNativeAd() {
        try {
            mNativeAd = new NativeAd(mContext,mPlacementId);

            mNativeAd.setAdListener(this);


            if (imgUrlMode) {
                mNativeAd.loadAd();//从Facebook服务器加载数据
            }else {
                // Cache all native ad assets
                mNativeAd.loadAd(NativeAdBase.MediaCacheFlag.ALL);
            }
        }catch (Throwable e){
            AdLogger2.logThrowable(e);
            // Construction or load errors are reported as failure code 2001, and the load counts
            // as not started.
            notifyNativeAdFailed(2001);
            return false;
        }
        AdLogger2.info("loadFacebookNativeAd: " + "开始请求FacebookNative广告。。。");

        return true;
    }

    @Override
    public void unregisterView() {
        // Both objects are checked because either may exist, depending on the ad type last loaded.
        if (mNativeAd!=null){
            mNativeAd.unregisterView();
        }
        if (nativeBannerAd!=null){
            nativeBannerAd.unregisterView();
        }
    }

    @Override
    public Object getHawkNativeAd() {
        // Returns the SDK object matching mAdType, or null for any other type.
        if (mAdType== 5){
            return mNativeAd;
        }else if (mAdType== 7){
            return nativeBannerAd;
        }else {
            return null;
        }
    }

    @Override
    public HawkAdPlatform.NativePlatForms getPlatForm() {
        return HawkAdPlatform.NativePlatForms.FACEBOOK;
    }

    @Override
    public String getSdkName() {
        return HawkAdPlatform.NativePlatForms.FACEBOOK.name();
    }

    @Override
    public void onDestroy() {
        if (mNativeAd!=null){
            mNativeAd.destroy();
        }
        if (nativeBannerAd!=null){
            nativeBannerAd.destroy();
        }
    }

    @Override
    public String generateDigits() {
        // Only the native ad is hashed, as the MD5 of its advertiser name; after a native banner
        // load the result is null.
        if (mNativeAd != null) {
            StringBuffer buffer = new StringBuffer();
            buffer.append(mNativeAd.getAdvertiserName());

            return MD5Util.encoder(buffer.toString());
        }

        return null;
    }

    @Override
    public boolean isUseable() {
        // NoClassDefFoundError is an Error, not an Exception, so it needs its own catch; either
        // catch returns false.
        try {
            if (NativeAd.class == null) {
                return false;
            }
        } catch (Exception e) {
            AdLogger2.error("没有集成 facebook 原生广告Sdk");
            return false;
        }catch (NoClassDefFoundError noClassDefFoundError){
            return false;
        }
        return NativeBannerAd.class != null;
    }

    @Override
    public boolean registerViewForInteraction(View container) {
        // Always reports that no view was registered.
        return false;
    }

    @Override
    public void onAdLoaded(Ad nativeAd) {
        // The SDK's Ad object, whether native or native banner, is passed to the base class as the
        // loaded ad.
        notifyNativeAdLoaded(nativeAd);
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        notifyNativeAdFailed(adError.getErrorCode());
    }

    @Override
    public void onAdClicked(Ad ad) {
        // Clicks pass this adapter, not the SDK ad.
        notifyNativeAdClick(this);
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        // Impressions and media downloads are only logged.
        AdLogger2.info("facebook onLoggingImpression ");
    }

    @Override
    public void onMediaDownloaded(Ad ad) {
        AdLogger2.info("facebook onMediaDownloaded...");
    }
}
