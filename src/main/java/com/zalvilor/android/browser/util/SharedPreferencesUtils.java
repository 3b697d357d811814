/*
 * Typed get and put helpers over the default SharedPreferences of Browser.applicationContext, so
 * callers need no Context. Each call looks up the preferences again. Writes use apply, so a later
 * read sees the value at once while the write to disk happens asynchronously.
 */
package com.zalvilor.android.browser.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zalvilor.android.browser.app.Browser;

/**
 * The app's default preferences, read and written through the application context.
 */
public class SharedPreferencesUtils {

    /**
     * Key names for callers to share, so that each reader and writer uses the same string.
     */
    public static final String PRIVACY_AGREED = "privacy_agreed";
    public static final String GUIDE_LAST_SHOW_TIME = "guide_last_show_time";
    public static final String GUIDE_SHOW_COUNT = "guide_show_count";
    public static final String TODAY_SIGN_IN_GUIDE_SHOWED = "today_sign_in_guide_showed";

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(Browser.applicationContext);
    }

    /**
     * A key stored under another type makes these getters throw ClassCastException instead of
     * returning defValue.
     */
    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}
