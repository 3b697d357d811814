package com.zalvilor.android.browser.util;

/**
 * Whether the safe-browsing tip has been shown, kept in the app's preferences.
 */
public class SafeUtils {

    public static final String KEY_SAFE_TIP_SHOWN = "safe_tip_shown";

    public static void setSafeTipShown(boolean shown) {
        SharedPreferencesUtils.putBoolean(KEY_SAFE_TIP_SHOWN, shown);
    }
}
