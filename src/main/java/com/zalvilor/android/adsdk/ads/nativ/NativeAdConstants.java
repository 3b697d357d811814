package com.zalvilor.android.adsdk.ads.nativ;

public class NativeAdConstants {
    /** Key of the load extras: Boolean, true to show images from their URLs, false to cache them. */
    public static final String IMG_URL_MODE = "imgUrlMode";
}
