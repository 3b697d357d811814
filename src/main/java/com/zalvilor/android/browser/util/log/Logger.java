/*
 * Each method passes straight to the matching android.util.Log level. The short names d and i, and
 * the forms without a tag, only delegate, and the forms without a tag log under TAG. debug(Object)
 * uses String.valueOf, so a null message logs as "null".
 */
package com.zalvilor.android.browser.util.log;

import android.util.Log;

/**
 * Static wrapper over android.util.Log. A call without a tag logs under {@link #TAG}.
 */
public class Logger {
    public static final String TAG = "browser";

    public static void verbose(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debug(Object msg) {
        debug(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void i(String tag, String msg) {
        info(tag, msg);
    }

    public static void i(String msg) {
        info(TAG, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
