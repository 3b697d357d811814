package com.ralsalia.statistics.util;

import android.util.Log;

/**
 * Log output of the statistics SDK.
 */
public class LogUtil {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
