package com.zalvilor.android.adsdk.ads.util;

import android.util.Log;

import com.zalvilor.android.adsdk.SdkConfig;

/**
 * Log of the mediation layer: debug and info only while SdkConfig.debug is on, warnings and
 * errors always.
 */
public class AdLogger2 {
    private static final String TAG = "HawkMediator";

    public static void debug(String msg) {
        if (SdkConfig.debug) {
            Log.d(TAG, msg);
        }
    }

    public static void info(String msg) {
        if (SdkConfig.debug) {
            Log.i(TAG, msg);
        }
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }

    public static void error(Throwable t) {
        Log.e(TAG, String.valueOf(t.getMessage()), t);
    }

    public static void logThrowable(Throwable t) {
        Log.e(TAG, Log.getStackTraceString(t));
    }
}
