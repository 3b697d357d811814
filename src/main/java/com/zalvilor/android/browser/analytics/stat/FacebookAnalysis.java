/*
 * Sends analytics events to the Facebook SDK through one AppEventsLogger, acting as a
 * TrackerAdapter backend. getInstance lazily builds the shared instance around a static logger
 * from getAppEventsLoggerInstance, so every event method ends at that logger. Map events are
 * flattened into a Bundle of strings before reaching logEvent(String, Bundle), which also writes
 * each event name to NLog. User properties and exceptions are accepted but dropped.
 */
package com.zalvilor.android.browser.analytics.stat;

import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.wcc.framework.log.NLog;

import java.util.HashMap;
import java.util.Map;

public class FacebookAnalysis implements TrackerAdapter {
    private static final String TAG = "FacebookAnalysis";
    static FacebookAnalysis facebookAnalysis;
    private static AppEventsLogger mAppEventsLogger;
    private final AppEventsLogger logger;

    /**
     * Creates the instance when the static field is still null and otherwise returns the stored
     * one; the Context matters only for that first build.
     */
    public static FacebookAnalysis getInstance(Context context) {
        if (facebookAnalysis == null) {
            synchronized (FacebookAnalysis.class) {
                facebookAnalysis = new FacebookAnalysis(getAppEventsLoggerInstance(context));
            }
        }
        return facebookAnalysis;
    }

    protected FacebookAnalysis(AppEventsLogger logger){
        this.logger = logger;
    }

    @Override
    public void setUserProperty(String userId, Object userProperty) {

    }

    @Override
    public void logPageView(String pageName) {
        logger.logEvent(pageName);
    }


    @Override
    public void logException(Throwable t) {

    }

    public void logEvent(String eventName) {
        logEvent(eventName, null);
    }

    @Override
    public void logEventMap(String eventName, HashMap<String, Object> map) {

        // A null map goes straight to the logger, so this path skips the NLog line that
        // logEvent(String, Bundle) writes.
        if(map == null) {
            logger.logEvent(eventName,null);
            return;
        }else{
            Bundle bundle = new Bundle();
            for (Map.Entry<String, Object> entry : map.entrySet()){
                // Null values are dropped and the rest stored as toString text, e.g. {count=3,
                // src=null} gives a Bundle holding only count="3".
                if(entry.getValue() != null) {
                    bundle.putString(entry.getKey(), entry.getValue().toString());
                }
            }
            logEvent(eventName, bundle);
        }
    }

    @Override
    public void logEvent(String eventName, Bundle paramBundle) {
        NLog.i(TAG, "eventName is :%s", eventName);
        logger.logEvent(eventName, paramBundle);
    }

    private static AppEventsLogger getAppEventsLoggerInstance(Context context) {
        if (mAppEventsLogger == null) {
            synchronized (FacebookAnalysis.class) {
                mAppEventsLogger = AppEventsLogger.newLogger(context);
            }
        }
        return mAppEventsLogger;
    }

    public void setEnable(boolean enable) {
        // facebook-core 4.38.1 has no auto-init switch; automatic app event logging is switched.
        if (enable) {
            FacebookSdk.setAutoLogAppEventsEnabled(true);
        } else {
            FacebookSdk.setAutoLogAppEventsEnabled(false);
        }
    }

}
