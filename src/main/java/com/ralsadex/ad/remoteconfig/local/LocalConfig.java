/*
 * Stores named boolean flags in one private SharedPreferences file and reads them back, with
 * hasKey telling an absent flag apart from one set to false. resetAllFlags reads the stored keys
 * and rewrites each as false, so the keys survive a reset and hasKey still returns true for them
 * afterwards.
 */
package com.ralsadex.ad.remoteconfig.local;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class LocalConfig {
    public static final String PREFS_NAME = "ad_local_remote_config";

    public static void setFlag(Context context, String flag, boolean value) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        preferences.edit().putBoolean(flag, value).commit();
    }

    public static boolean hasKey(Context context, String flag) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return preferences.contains(flag);
    }

    public static boolean getFlag(Context context, String flag) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        // A flag that was never set reads as false, the same as one explicitly set to false.
        return preferences.getBoolean(flag, false);
    }

    public static List<String> getAllKeys(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        Set<String> set = preferences.getAll().keySet();
        return new ArrayList<>(set);
    }

    public static void resetAllFlags(Context context) {
        List<String> keys = getAllKeys(context);
        for (String key : keys) {
            // Each key gets its own synchronous commit, so resetting n flags writes the file n
            // times.
            setFlag(context, key, false);
        }
    }
}
