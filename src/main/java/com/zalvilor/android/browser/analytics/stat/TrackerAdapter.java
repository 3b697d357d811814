/*
 * Defines the calls an analytics backend must accept: user properties, page views, exceptions, and
 * events given either as a map or a Bundle.
 */
package com.zalvilor.android.browser.analytics.stat;

import android.os.Bundle;

import java.util.HashMap;

public interface TrackerAdapter {
    void setUserProperty(final String userId, final Object userProperty);

    void logPageView(final String name);

    void logException(Throwable t);

    void logEventMap(String action, HashMap<String, Object>map);

    void logEvent(String eventName, Bundle bundle);



}
