package com.zalvilor.android.browser.analytics;

import com.zalvilor.android.browser.analytics.stat.OALogger;

import java.util.HashMap;

/**
 * Category/action/label events of the settings and search screens, sent through OALogger (and so
 * only with consent): the category is the event name, the action its parameter key.
 */
public class BrowserAnalytics {

    public static void sendEvent(String category, String action) {
        sendEventWithParam(category, "action", action);
    }

    public static void sendEventWithParam(String event, String key, String value) {
        HashMap<String, String> params = new HashMap<>();
        params.put(key, value);
        OALogger.logEventWithParams(event, params);
    }

    public static void trackEvent(String category, String action, String label) {
        sendEventWithParam(category, action, label);
    }
}
