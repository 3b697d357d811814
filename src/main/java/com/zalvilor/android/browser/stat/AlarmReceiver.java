/*
 * Handles alarm broadcasts. On SDK 19 and above it first calls OALogger.resetAlarm. Then, when the
 * action equals OALogger.actionActivity, ignoring case, it logs an activity event.
 */
package com.zalvilor.android.browser.stat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.zalvilor.android.browser.analytics.stat.OALogger;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        int sdk=	Build.VERSION.SDK_INT;
        if( sdk >= 19) {
            OALogger.resetAlarm(context);
        }
        String action = intent.getAction();
        if (OALogger.actionActivity.equalsIgnoreCase(action)) {
            OALogger.logActivity(context);
        }
    }
}
