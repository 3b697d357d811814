/*
 * Turns raw numbers into display values: milliseconds into whole seconds, truncated, and byte
 * counts into short strings with 1024-based units.
 */
package com.zalvilor.android.browser.boost.appmgr.util;

import java.text.DecimalFormat;

public class CustomFormatUtils {
    public static long millisToSeconds(long millis) {
        return millis / 1000;
    }


    /**
     * Picks the largest unit the size reaches, with up to two decimals and trailing zeros dropped:
     * 1536 gives "1.5KB", 2048 gives "2KB", 500 gives "500B".
     */
    public static String formatSize(long size) {
        DecimalFormat df = new DecimalFormat("#.##");

        if (size >= 1048576 * 1024) {
            return df.format(size / (1048576 * 1024.0)) + "GB";
        } else if (size >= 1048576) {
            return df.format(size / (1048576.0)) + "MB";
        } else if (size >= 1024) {
            return df.format(size / (1024.0)) + "KB";
        } else {
            return size + "B";
        }
    }
}
