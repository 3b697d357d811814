/*
 * Shared date patterns and millisecond constants for day and hour arithmetic.
 */
package com.ralsalia.newsflow.delail.util;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class TimeFormats {
    public final static SimpleDateFormat DATE_FORMAT;
    public final static SimpleDateFormat HOUR_FORMAT;
    public final static int MILLIS_PER_MINUTE = 60 * 1000;
    public final static int MILLIS_PER_HOUR = MILLIS_PER_MINUTE * 60;
    /**
     * 60,000 × 60 × 24 = 86,400,000, which fits in an int.
     */
    public final static int MILLIS_PER_DAY = MILLIS_PER_HOUR * 24;

    static {
        // Compact year-month-day text with no separators, and the hour of day 0–23 without
        // padding. Both use the default locale captured at class load.
        DATE_FORMAT = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        HOUR_FORMAT = new SimpleDateFormat("H", Locale.getDefault());
    }
}
