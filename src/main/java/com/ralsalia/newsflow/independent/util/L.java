/*
 * Sends error-level log output through one static flag, which starts false, so every method stays
 * silent unless enabled is true. Messages go to Log.e under the fixed tag or under one the caller
 * gives.
 */
package com.ralsalia.newsflow.independent.util;

import android.util.Log;

/**
 * Log日志输出.
 *
 */
public class L {
    private static final String TAG = "PBL";

    private static boolean enabled = false;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void logError(String out) {
        if (isEnabled()) {
            Log.e(TAG, out);
        }
    }

    public static void logErrorWithTag(String tag, String out) {
        if (isEnabled()) {
            Log.e(tag, out);
        }
    }

    /**
     * Uses key as the log tag and value as the message.
     */
    public static void logErrorPair(String key, String value) {
        if (isEnabled()) {
            Log.e(key, value);
        }
    }

    public static void logException(Throwable t) {
        if (isEnabled()) {
            Log.e(TAG, "ERROR", t);
        }
    }
}
