/*
 * Every method writes to Android's log under one tag, running its arguments through the shared
 * formatter first.
 */
package com.zalvilor.android.adsdk.ads.util;

import android.util.Log;

import com.zalvilor.android.adsdk.SdkConfig;

/**
 * Log of the SDK. The plain methods log only while SdkConfig.debug is on (or the boolean argument
 * is true); the _r methods always log. Messages with arguments are formatted with String.format.
 */
public class L {
    private static final String TAG = "HawkAds";

    private static String format(String msg, Object... args) {
        // With no arguments the message is logged as it is, so a literal % needs no escaping; a
        // null message logs as the text null.
        if (msg == null || args == null || args.length == 0) {
            return String.valueOf(msg);
        }
        try {
            return String.format(msg, args);
        } catch (Exception e) {
            return msg;
        }
    }

    public static void i(String msg, Object... args) {
        i(false, msg, args);
    }

    public static void i(boolean force, String msg, Object... args) {
        if (force || SdkConfig.debug) {
            Log.i(TAG, format(msg, args));
        }
    }

    public static void i_r(String msg, Object... args) {
        Log.i(TAG, format(msg, args));
    }

    public static void e(String msg, Object... args) {
        e(false, msg, args);
    }

    public static void e(boolean force, String msg, Object... args) {
        if (force || SdkConfig.debug) {
            Log.e(TAG, format(msg, args));
        }
    }

    public static void e(Throwable t) {
        e(t, null);
    }

    public static void e(Throwable t, String msg) {
        // These Throwable overloads have no forced form; e_r(Throwable, ...) logs whatever the
        // debug setting.
        if (SdkConfig.debug) {
            Log.e(TAG, String.valueOf(msg), t);
        }
    }

    public static void e_r(String msg, Object... args) {
        Log.e(TAG, format(msg, args));
    }

    public static void e_r(Throwable t, String msg, Object... args) {
        Log.e(TAG, format(msg, args), t);
    }
}
