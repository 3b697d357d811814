/*
 * Thin static wrapper over one private SharedPreferences file for plugin settings; each getter and
 * setter opens the file by name, and every write uses commit, so the value is on disk before the
 * call returns.
 */
package com.ralsadex.clean.plugin.config.local;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class LocalConfig {
    public static final String prefsName = "clean_plugin_config";

    /**
     * Does nothing, so no setup is needed before the other methods are used.
     */
    public static void init(Context context) { }

    public static void setString(Context context, String key, String value) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        prefs.edit().putString(key, value).commit();
    }

    public static boolean contains(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return prefs.contains(key);
    }
    public static String getString(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // A missing key reads as an empty string, not null, so an unset key and a stored empty
        // string look the same unless contains is checked.
        return prefs.getString(key, "");
    }
    public static long getLong(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // A missing key reads as 0; CpuCoolMaster and JunkManager keep timestamps here, so an
        // unset timestamp counts as far in the past.
        return prefs.getLong(key, 0);
    }
    public static void setLong(Context context, String key, long value) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        prefs.edit().putLong(key, value).commit();
    }
    public static boolean getBoolean(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // A missing key reads as false.
        return prefs.getBoolean(key, false);
    }


    public static void setBoolean(Context context, String key, boolean value) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        prefs.edit().putBoolean(key, value).commit();
    }

    public static List<String> getAllKeys(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // Lists only keys actually stored in this file, in the key set's order, which is not
        // fixed.
        Set<String> keys = prefs.getAll().keySet();
        return new ArrayList<>(keys);
    }

    /**
     * Returns a fixed list of seven key names; it never reads the context or the stored
     * preferences.
     */
    public static List<String> getDefaultKeys(Context context) {
        List<String> keys = new ArrayList<>();
        keys.add("clear_three_notdone");
        keys.add("clear_apply_cache");
        keys.add("speed_mobile_thirtymemory");
        keys.add("speed_user_threeday");
        keys.add("save_electricity_use");
        keys.add("CPU_temprature_fifty");
        keys.add("CPU_temprature_sevendrop");
        return keys;
    }
}
