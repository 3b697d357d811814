/*
 * Thin wrappers over Android's Log at debug and error level; e(tag, msg) and error(tag, msg) write
 * the same error-level line.
 */
package com.cyratra.android.utils;

import android.util.Log;

/**
 * Log output of the widget SDK.
 */
public class Logger {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
