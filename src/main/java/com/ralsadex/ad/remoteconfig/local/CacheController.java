/*
 * Keeps one timestamp in its own private SharedPreferences file, so callers can record when
 * configuration was cached and read it back; a value never saved reads back as 0.
 */
package com.ralsadex.ad.remoteconfig.local;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地数据缓存控制器
 *
 */
public class CacheController {
    public static final String PREFS_NAME = "ad_local_cache_time";
    public static final String KEY_CACHE_TIME = "config_cache_time";
    public static final long CACHE_EXPIRY_HOURS = 24;

    public static void saveCacheTime(Context context, Long value) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // commit() writes synchronously, and a null Long throws when it is unboxed for putLong.
        preferences.edit().putLong(KEY_CACHE_TIME, value).commit();
    }

    public static long getCacheTime(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return preferences.getLong(KEY_CACHE_TIME, 0);
    }

}
