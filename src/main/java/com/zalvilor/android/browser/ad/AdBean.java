/*
 * A mutable holder that carries one loaded ad between the loader, AdCache and the views. It holds
 * the raw ad object with its unit id, type strings, rendered view and timestamps. AdCache reads
 * loadedTime to expire entries and to order them oldest first, and HomeAdView stamps startShowTime
 * when it displays the ad. Some setters and getLoadedTime are package-private, so only code in
 * this package can reach them.
 */
package com.zalvilor.android.browser.ad;

import android.view.View;

import java.io.Serializable;

public class AdBean implements Serializable {

    /**
     * 加载广告返回的对象
     */
    private Object ad;

    private String keyName;

    public String getKeyName() {
        return keyName;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    /**
     * HawkNativeAd 对象
     */
    private Object hkNativeAd;

    /**
     * 加载广告返回的广告id
     */
    private String adId;
    /**
     * HomeAdView renders a bean only when this equals "1", and it calls equals on it, so the value
     * must be set before display.
     */
    private String adType;

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    private View adView;

    /**
     * HomeAdView sets this with System.currentTimeMillis() right after adding the ad's view to its
     * container.
     */
    private long startShowTime;

    /**
     * 广告缓存时间
     */
    private long loadedTime;

    /**
     * 广告来源
     */
    private int origin;

    private String type;

    private boolean hasShow;

    private String removeId;

    public boolean isHasShow() {
        return hasShow;
    }

    public void setHasShow(boolean hasShow) {
        this.hasShow = hasShow;
    }

    public String getRemoveId() {
        return removeId;
    }

    public void setRemoveId(String removeId) {
        this.removeId = removeId;
    }

    /**
     * AdCache subtracts this from System.currentTimeMillis(), so it must be an epoch-millisecond
     * stamp. Left at 0, an entry is counted as expired the first time it is checked.
     */
    long getLoadedTime() {
        return loadedTime;
    }

    public void setLoadedTime(long loadedTime) {
        this.loadedTime = loadedTime;
    }

    public Object getAd() {
        return ad;
    }

    public void setAd(Object ad) {
        this.ad = ad;
    }

    public Object getHkNativeAd() {
        return hkNativeAd;
    }

    void setHkNativeAd(Object hkNativeAd) {
        this.hkNativeAd = hkNativeAd;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public View getAdView() {
        return adView;
    }

    public void setAdView(View adView) {
        this.adView = adView;
    }

    public int getOrigin() {
        return origin;
    }

    void setOrigin(int origin) {
        this.origin = origin;
    }

    public String getType() {
        return type;
    }

    /**
     * Prints only loadedTime, adId, origin and type; the ad object, views and the other fields are
     * left out.
     */
    @Override
    public String toString() {
        return "AdBean{" +
                "loadedTime=" + loadedTime +
                ", adId='" + adId + '\'' +
                ", origin=" + origin +
                ", type='" + type + '\'' +
                '}';
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getStartShowTime() {
        return startShowTime;
    }

    public void setStartShowTime(long startShowTime) {
        this.startShowTime = startShowTime;
    }
}
