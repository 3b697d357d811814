package com.zalvilor.android.adsdk.ads.util;

import android.util.Log;

/**
 * Error log of the native ad classes.
 */
public class AdLog {
    public static void error(String msg) {
        Log.e("HawkNativeAd", msg);
    }
}
