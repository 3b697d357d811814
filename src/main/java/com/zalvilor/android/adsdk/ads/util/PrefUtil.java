package com.zalvilor.android.adsdk.ads.util;

import android.content.Context;

/**
 * Reads the stored config (such as "space") that SharedPreferenceUtils writes.
 */
public class PrefUtil {
    public static String getString(Context context, String key, String defValue) {
        return SharedPreferenceUtils.getValueOfSharedPreferences(context, key, defValue);
    }
}
