package com.ralsalia.newsflow.delail.util;

import android.util.Log;

/**
 * Debug output of the news SDK is on when the "newsflow" log tag is loggable at VERBOSE
 * (adb shell setprop log.tag.newsflow VERBOSE).
 */
public class DebugUtils {

    public static boolean isDebug() {
        return Log.isLoggable("newsflow", Log.VERBOSE);
    }
}
