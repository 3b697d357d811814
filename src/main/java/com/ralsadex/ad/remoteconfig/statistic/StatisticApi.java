/*
 * Process-wide event sink: onEvent forwards each event to an optional delegate and, when the
 * static debug switch is on, also logs it under TAG.
 */
package com.ralsadex.ad.remoteconfig.statistic;

import android.util.Log;

import java.util.HashMap;

public class StatisticApi implements IStatistic {
    private static StatisticApi INSTANCE = new StatisticApi();
    private IStatistic delegate;
    public static boolean debugEnabled;
    public static String TAG = "ad_config";

    public static StatisticApi getInstance() {
        return INSTANCE;
    }

    public void setDelegate(IStatistic delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onEvent(String key, HashMap<String, String> parameters) {

        if (delegate != null) {
            delegate.onEvent(key, parameters);
        }
        if (debugEnabled) {
            // A null parameters map throws here, but only when debug logging is on.
            Log.i(TAG, "Event:" + key + " Map:" + parameters.toString());
        }
    }
}
