/*
 * Writes SDK messages under one tag, at debug or info level, and drops them while
 * StatisticsSdk.isDebug is off; the flag is read on every call, so changing it takes effect at
 * once.
 */
package com.calsario.sdk.tools;

import android.util.Log;

import com.calsario.sdk.StatisticsSdk;

/**
 * SDK logging, written only when StatisticsSdk.isDebug is set.
 */
public class LogUtils {

    private static final String TAG = "StatisticsSdk";

    public static void debug(String msg) {
        if (StatisticsSdk.isDebug) {
            Log.d(TAG, msg);
        }
    }

    public static void log(String msg) {
        if (StatisticsSdk.isDebug) {
            Log.i(TAG, msg);
        }
    }
}
