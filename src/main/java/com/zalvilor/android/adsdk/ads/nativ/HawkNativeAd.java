/*
 * Holds one native ad's title, description, call-to-action text, star rating, icon and image
 * lists, and the ad SDK's own ad object as plain mutable fields. Setters store the given reference
 * as is, and getters return it. The two static helpers pass an image URL to the ImageLoader
 * singleton, which draws it into an ImageView.
 */
package com.zalvilor.android.adsdk.ads.nativ;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.zalvilor.android.adsdk.ads.entity.Image;
import com.zalvilor.android.adsdk.ads.util.AdLog;
import com.zalvilor.android.adsdk.ads.util.ImageLoader;

import java.util.List;

/**
 * 原生广告线上
 */

public class HawkNativeAd implements NativeAdItem {
    public static final String KEY_DEVICE_IDS = "deviceIds";
    public static final String KEY_APP_ID = "appid";
    public static final String KEY_PLACEMENT_ID = "placementid";
    public static String HAWK_UNID = "hawk_unid";


    /**
     * Every field starts as null, or as 0.0 for the rating, until its setter is called.
     */
    private String mAdTitle;
    private String mAdDescription;
    private String mCallToAction;
    //原生广告评分
    private double mAdStarRate;

    private List<Image> mAdIcons;
    private List<Image> mAdImages;

    //adsdk 返回的广告实例
    private Object mAdObject;

    public String getAdTitle() {
        return mAdTitle;
    }

    public void setAdTitle(String mAdTitle) {
        this.mAdTitle = mAdTitle;
    }

    public String getAdDescription() {
        return mAdDescription;
    }

    public void setAdDescription(String mAdDescription) {
        this.mAdDescription = mAdDescription;
    }

    public String getAdCallToAction() {
        return mCallToAction;
    }

    public void setCallToAction(String mCallToAction) {
        this.mCallToAction = mCallToAction;
    }

    public double getAdStarRate() {
        return mAdStarRate;
    }

    public void setAdStarRate(double mAdStarRate) {
        this.mAdStarRate = mAdStarRate;
    }

    public Object getAdObject() {
        return mAdObject;
    }

    public void setAdObject(Object mAdObject) {
        this.mAdObject = mAdObject;
    }

    public List<Image> getAdIcons() {
        return mAdIcons;
    }

    public void setAdIcons(List<Image> mAdIcons) {
        this.mAdIcons = mAdIcons;
    }

    public List<Image> getAdImages() {
        return mAdImages;
    }

    public void setAdImages(List<Image> mAdImages) {
        this.mAdImages = mAdImages;
    }

    /**
     * Returns the same field as getAdCallToAction, so the two getters always agree.
     */
    public String getCallToAction() {
        return mCallToAction;
    }

    /**
     * if the param is not available, it will not invoke loading pictures interface
     */
    public static void downloadAndDisplayImage(Context context, Image image,
                                               ImageView imageView) {

        // All three arguments are checked here. A null value logs an error and nothing is loaded,
        // so a null Image never reaches getUrl.
        if (context == null || image == null || imageView == null) {
            AdLog.error("The param can not be null");
            return;
        }

        ImageLoader.getInstance(context).displayImage(imageView, image.getUrl());
    }

    public static void downloadAndDisplayImage(Context context, String url,
                                               ImageView imageView) {

        // Only the url is checked, and TextUtils.isEmpty rejects both null and "". The context and
        // view go to ImageLoader unchecked.
        if (!TextUtils.isEmpty(url)) {
            ImageLoader.getInstance(context).displayImage(imageView, url);
        } else {
            AdLog.error("The param can not be null");
        }
    }
}
