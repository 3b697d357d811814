package com.zalvilor.android.adsdk;

/**
 * Switches of the SDK; debug turns on the detailed logs of the mediation tactics.
 */
public class SdkConfig {
    public static boolean debug = BuildConfig.DEBUG;
}
