/*
 * Stores and reads long values in the private "cacheStatus" SharedPreferences file, under
 * caller-supplied keys such as KEY_ACTIVE_TIME.
 */
package com.ralsalia.statistics.event;

import android.content.Context;
import android.content.SharedPreferences;

public class Cache {

    public static final String KEY_ACTIVE_TIME = "active_time";
    private static final String PREFERENCE_NAME = "cacheStatus";

    public static void saveLongData(Context context, String key, long data) {
        SharedPreferences.Editor editor =
                context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit();
        editor.putLong(key, data);
        // commit writes synchronously on the calling thread and returns only after the write has
        // finished.
        editor.commit();
    }

    public static long getLongData(Context context, String key, long defValue) {
        SharedPreferences preferences =
                context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return preferences.getLong(key, defValue);
    }
}
