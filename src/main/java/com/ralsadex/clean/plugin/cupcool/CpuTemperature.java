/*
 * Produces a simulated CPU temperature, without reading any sensor, from a stored last value and
 * the time since the last cooling, and keeps both in its own preferences file. The stored reading
 * only moves upward here; it is lowered only through saveTemperature.
 */
package com.ralsadex.clean.plugin.cupcool;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Random;

public class CpuTemperature {
    public static final String prefsName = "clean_plugin_cpucool";
    public static final String lastTimeKey = "cpu_cool_last_time";
    public static final String lastTempKey = "cpu_cool_last_temperature";

    public static final long shortIntervalMs = 60000;
    public static final long longIntervalMs = 1800000;
    public static final int highTemp = 45;
    public static final int midTemp = 40;
    public static final int lowTemp = 35;

    public static int getTemperature(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        long lastTime = prefs.getLong(lastTimeKey, 0);
        int lastTemp = prefs.getInt(lastTempKey, 0);

        // lastTime is written only by markCooled, so this is the time since the last cooling;
        // before any cooling it is the whole epoch time and takes the long branch.
        long interval = System.currentTimeMillis() - lastTime;
        int newTemp = lastTemp;
        Random random = new Random();
        // Over 30 minutes, a reading of 45 or less becomes 46 to 55; over 1 minute, a reading of
        // 40 or less becomes 41 to 45; within a minute the value is kept unless nothing was
        // stored, when it becomes 36 to 40.
        if (interval > longIntervalMs) {
            if (lastTemp <= 45) {
                newTemp = highTemp + 1 + random.nextInt(10);
            }
        } else if (interval > shortIntervalMs) {
            if (lastTemp <= 40) {
                newTemp = midTemp + 1 + random.nextInt(5);
            }
        } else if (newTemp == 0) {
            newTemp = lowTemp + 1 + random.nextInt(5);
        }

        // Only a changed value is saved, and the next call starts from it; a saved 50 is above
        // both thresholds and is returned unchanged later.
        if (newTemp != lastTemp) {
            saveTemperature(context, newTemp);
        }

        return newTemp;
    }

    public static void markCooled(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        prefs.edit().putLong(lastTimeKey, System.currentTimeMillis()).commit();
    }

    public static void saveTemperature(Context context, int temperature) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        prefs.edit().putInt(lastTempKey, temperature).commit();
    }
}
