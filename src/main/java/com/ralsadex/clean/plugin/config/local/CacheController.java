/*
 * Holds cache timing settings: the cache time itself is read and reset through
 * NotificationDataManager, while the expiration length, in hours, is kept in its own private
 * preferences file.
 */
package com.ralsadex.clean.plugin.config.local;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralsadex.clean.plugin.notification.NotificationDataManager;

public class CacheController {
    public static final String prefsName = "clean_local_cache_time";
    public static final String configTimeKey = "config_cache_time";
    public static final String expirationKey = "config_cache_expiration";
    public static final long defaultExpirationHours = 24;

    /**
     * Changes nothing in this class's preferences; it only asks NotificationDataManager to update
     * its cache time.
     */
    public static void clearCache(Context context) {
        NotificationDataManager.updateCacheTime(context);
    }

    public static long getCacheTime(Context context) {
        return NotificationDataManager.getCacheTime(context);
    }

    public static void setExpiration(Context context, long expirationHours) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // commit writes synchronously, so a getExpiration call made right after this sees the new
        // value.
        prefs.edit().putLong(expirationKey, expirationHours).commit();
    }

    public static long getExpiration(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // Reads 24 hours until setExpiration has stored a value.
        return prefs.getLong(expirationKey, defaultExpirationHours);
    }
}
