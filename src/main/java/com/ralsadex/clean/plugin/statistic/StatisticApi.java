/*
 * A process-wide singleton that forwards each event to the optional delegate. When debugEnabled is
 * set, it also writes the event to logcat under logTag.
 */
package com.ralsadex.clean.plugin.statistic;

import android.util.ArrayMap;
import android.util.Log;

/**
 * Hands events to the delegate set by CleanSdk.setStatisticListener; logs them in debug mode.
 */
public class StatisticApi implements IStatistic {
    private static final StatisticApi INSTANCE = new StatisticApi();
    private IStatistic delegate;
    public static boolean debugEnabled;
    public static String logTag = "Clean_PlugIn";

    public static StatisticApi getInstance() {
        return INSTANCE;
    }

    public void setDelegate(IStatistic delegate) {
        this.delegate = delegate;
    }

    @Override
    public void logEvent(String event, ArrayMap<String, String> params) {
        // Without a delegate the event reaches no receiver, though the debug log below still
        // prints it.
        if (delegate != null) {
            delegate.logEvent(event, params);
        }
        if (debugEnabled) {
            Log.i(logTag, "Event:" + event + " Map:" + params);
        }
    }
}
