/*
 * Shared time limits in milliseconds and LocalConfig keys for the clean plugin features.
 */
package com.ralsadex.clean.plugin.config;

public class Const {
    /**
     * 15 * 60 * 1000 = 900,000 ms.
     */
    public static final long LONG_INTERVAL = 15 * 60 * 1000;
    /**
     * 80 * 1000 = 80,000 ms, the minimum gap between battery-saver or boost runs.
     */
    public static final long SHORT_INTERVAL = 80 * 1000;
    public static final String SAVER_LAST_USE = "saver_last_use";
    public static final String BOOST_LAST_USE = "boost_last_use";
    public static final String COOL_LAST_USE = "cool_last_use";
    public static final String JUNK_LAST_USE = "junk_last_use";
    public static final String JUNK_ENABLE = "junk_enable";
    public static final String BOOST_ENABLE = "boost_enable";
    public static final String COOL_ENABLE = "cool_enable";
    public static final String SAVER_ENABLE = "saver_enable";
    public static final String SDK_INIT = "sdk_init";
}
