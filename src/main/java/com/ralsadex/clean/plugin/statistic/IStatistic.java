package com.ralsadex.clean.plugin.statistic;

import android.util.ArrayMap;

/**
 * Receives the clean SDK's analytics events: event names the event, params carries its attributes.
 */
public interface IStatistic {
    void logEvent(String event, ArrayMap<String, String> params);
}
