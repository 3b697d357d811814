/*
 * Every getter and setter opens the same private preferences file by name, so values written here
 * are read back by PrefUtil and by the overload of the matching type. Writes use apply: the
 * in-memory value changes at once and reaches disk in the background.
 */
package com.zalvilor.android.adsdk.ads.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's stored settings and config cache, in one preferences file (PrefUtil reads the same
 * file). The getters take the default of the type they return.
 */
public class SharedPreferenceUtils {
    /**
     * Changing this name leaves previously stored settings and cached config behind in the old
     * file.
     */
    static final String PREFS_NAME = "hawk_ads_sdk";

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getValueOfSharedPreferences(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    /**
     * Reading a key with a type other than the one it was stored with throws ClassCastException,
     * so each key must keep one type.
     */
    public static boolean getValueOfSharedPreferences(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static int getValueOfSharedPreferences(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static long getValueOfSharedPreferences(Context context, String key, long defValue) {
        return prefs(context).getLong(key, defValue);
    }

    public static void addToSharedPreferences(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void addToSharedPreferences(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static void addToSharedPreferences(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void addToSharedPreferences(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    /**
     * After removal, every getter returns its default for the key.
     */
    public static void delToSharedPreferences(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }
}
