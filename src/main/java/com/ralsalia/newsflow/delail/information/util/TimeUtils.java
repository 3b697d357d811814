/*
 * Decides whether a timestamp falls within the last 24 hours. One method takes seconds since the
 * epoch and the other takes milliseconds. Zero or negative input counts as stale, and no state is
 * kept.
 */
package com.ralsalia.newsflow.delail.information.util;

import java.util.Date;

public class TimeUtils {
    public static boolean isStale(long timeInSeconds) {
        boolean stale = true; // 已过期或无效
        if (timeInSeconds > 0) {
            Date now = new Date(System.currentTimeMillis());  // 当前时间的Date对象
            // Seconds are scaled to milliseconds, so 1,700,000,000 becomes 1,700,000,000,000.
            Date day = new Date(timeInSeconds * 1000L);
            // A gap of exactly 86,400,000 ms still counts as fresh. A timestamp in the future
            // gives a negative gap, which also counts as fresh.
            if (now.getTime() - day.getTime() <= 86400L * 1000L) {
                stale = false;
            }
        }
        return stale;
    }

    public static boolean isExpired(long timeInMilliseconds) {
        boolean expired = true; // 已过期或无效
        if (timeInMilliseconds > 0) {
            Date now = new Date(System.currentTimeMillis());  // 当前时间的Date对象
            Date day = new Date(timeInMilliseconds);
            if (now.getTime() - day.getTime() <= 86400L * 1000L) {
                expired = false;
            }
        }
        return expired;
    }
}
