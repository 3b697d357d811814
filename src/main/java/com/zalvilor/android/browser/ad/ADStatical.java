/*
 * Builds flat string-to-string parameter maps for ad analytics events and hands each map to
 * OALogger.logEvent under a fixed event name. The methods are static and keep no state, so they
 * can be called in any order. The logging methods differ only in the event name and in which keys
 * they add. Two helpers turn an ad object or a unit id into a short code string for use as a
 * parameter value.
 */
package com.zalvilor.android.browser.ad;

import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.zalvilor.android.adsdk.ads.nativ.HawkNativeAd;
import com.zalvilor.android.browser.analytics.stat.OALogger;

import java.util.HashMap;

/**
 * 广告相关的统计类
 */
public class ADStatical {

    /**
     * Page-view event "ad_pv" with ad_id, key_id and sc; HomeAdView calls it with sc "4" right
     * after it asks ADManager for its native ad.
     */
    public static void logAdPv(String adId, String key, String sc) {
        HashMap<String, String> params = new HashMap<>();
        params.put("ad_id", adId);
        params.put("key_id", key);
        params.put("sc", sc);
        OALogger.logEvent("ad_pv", params);
    }

    /**
     * Same as logAdPv but sent as "ad_pv_d" and without the sc key.
     */
    public static void logAdPvDetail(String adId, String key) {
        HashMap<String, String> params = new HashMap<>();
        params.put("ad_id", adId);
        params.put("key_id", key);
        OALogger.logEvent("ad_pv_d", params);
    }

    /**
     * Load-result event "ad_r"; unlike the package-private source and fail events it also adds a
     * fixed "ve" value. Arguments go in unchanged, so a null argument becomes a null map value.
     */
    public static void logAdResult(String adId, String key, String or, String ty, String sc) {
        HashMap<String, String> params = new HashMap<>();
        params.put("ad_id", adId);
        params.put("key_id", key);
        params.put("ve", "v4.2.4");
        params.put("or", or);
        params.put("ty", ty);
        params.put("sc", sc);

        OALogger.logEvent("ad_r", params);
    }

    /**
     * Same keys as logAdResult, sent as "ad_r_o", plus "ot", which is the time argument turned
     * into a string, e.g. 1500 becomes "1500".
     */
    public static void logAdResultOrigin(String adId, String key, String or, String ty, String sc, long time) {
        HashMap<String, String> params = new HashMap<>();
        params.put("ad_id", adId);
        params.put("key_id", key);
        params.put("ve", "v4.2.4");
        params.put("or", or);
        params.put("ty", ty);
        params.put("sc", sc);
        params.put("ot", String.valueOf(time));

        OALogger.logEvent("ad_r_o", params);
    }

    /**
     * Same keys and values as logAdResult, sent under the event name "ad_r_n".
     */
    public static void logAdResultNative(String adId, String key, String or, String ty, String sc) {
        HashMap<String, String> params = new HashMap<>();
        params.put("ad_id", adId);
        params.put("key_id", key);
        params.put("ve", "v4.2.4");
        params.put("or", or);
        params.put("ty", ty);
        params.put("sc", sc);
        OALogger.logEvent("ad_r_n", params);
    }

    /**
     * Package-private; "ad_r_s" carries ti but has no ve key.
     */
    static void logAdResultSource(String adId, String key, String or, String ty, String ti, String sc) {
        HashMap<String, String> params = new HashMap<>();
        params.put("ad_id", adId);
        params.put("key_id", key);
        params.put("or", or);
        params.put("ty", ty);
        params.put("ti", ti);
        params.put("sc", sc);
        OALogger.logEvent("ad_r_s", params);
    }

    /**
     * Package-private failure event "ad_r_f"; re takes the place of sc and there is no ve.
     */
    static void logAdResultFail(String adId, String key, String or, String ty, String re) {
        HashMap<String, String> params = new HashMap<>();
        params.put("ad_id", adId);
        params.put("key_id", key);
        params.put("or", or);
        params.put("ty", ty);
        params.put("re", re);
        OALogger.logEvent("ad_r_f", params);
    }

    /**
     * Show event "ad_s" with all seven keys, including ti.
     */
    public static void logAdShow(String adId, String key, String ty, String or, String sc, String ti, String re) {
        HashMap<String, String> params = new HashMap<>();
        params.put("ad_id", adId);
        params.put("key_id", key);
        params.put("or", or);
        params.put("ty", ty);
        params.put("sc", sc);
        params.put("ti", ti);
        params.put("re", re);
        OALogger.logEvent("ad_s", params);
    }

    /**
     * Uses the same "ad_s" event name as logAdShow but leaves out ti, so events of both shapes
     * arrive under one name.
     */
    public static void logAdShowByType(String adId, String key, String ty, String or, String sc, String re) {
        HashMap<String, String> params = new HashMap<>();
        params.put("ad_id", adId);
        params.put("key_id", key);
        params.put("or", or);
        params.put("ty", ty);
        params.put("sc", sc);
        params.put("re", re);
        OALogger.logEvent("ad_s", params);
    }

    /**
     * "ad_s_c" event with the same six keys as logAdShowByType.
     */
    public static void logAdShowClick(String adId, String key, String ty, String or, String sc, String re) {
        HashMap<String, String> params = new HashMap<>();
        params.put("ad_id", adId);
        params.put("key_id", key);
        params.put("or", or);
        params.put("ty", ty);
        params.put("sc", sc);
        params.put("re", re);
        OALogger.logEvent("ad_s_c", params);
    }

    /**
     * Click event "ad_c", with the same six keys as the two show variants above.
     */
    public static void logAdClick(String adId, String key, String ty, String or, String sc, String re) {
        HashMap<String, String> params = new HashMap<>();
        params.put("ad_id", adId);
        params.put("key_id", key);
        params.put("or", or);
        params.put("ty", ty);
        params.put("sc", sc);
        params.put("re", re);
        OALogger.logEvent("ad_c", params);
    }

    /**
     * Maps the ad object's class to a source code: com.facebook.ads.NativeAd gives "1", the Google
     * UnifiedNativeAd gives "2" and HawkNativeAd gives "3". Null or any other type gives "". The
     * checks use instanceof, so subclasses match as well.
     */
    public static String getAdSourceCode(Object object) {
        String code = "";

        if (object == null) {
            return "";
        }

        if (object instanceof NativeAd) {
            code = "1";
        } else if (object instanceof UnifiedNativeAd) {
            code = "2";
        } else if (object instanceof HawkNativeAd) {
            code = "3";
        }


        return code;
    }

    /**
     * Turns one of seven listed unit ids into "1" to "7". Any other id leaves code at 0 and
     * returns "0". A null adId throws NullPointerException, because a switch on a String calls
     * hashCode.
     */
    public static String mapAdIdToCode(String adId) {
        int code = 0;
        switch (adId) {
            case "99678ab612b743558c0100cc4edec573":
                code = 1;
                break;
            case "e1a277884b4143699d6b75402acf1afd":
                code = 2;
                break;
            case "8b21416da7f841169792d57ea01ab99e":
                code = 3;
                break;
            case "d94f97d18d8c48e0bc4dbaea5916495d":
                code = 4;
                break;
            case "01e7603fe3234185add5f02b7b9e5336":
                code = 5;
                break;
            case "c38d7cb68c7f49338ac8646577b316a4":
                code = 6;
                break;
            case "a583a22106e64391af4406d536bf9870":
                code = 7;
                break;
        }
        return String.valueOf(code);
    }
}
