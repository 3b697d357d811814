/*
 * Application-level lifecycle delegate that Browser pairs with UIActivityStatHelper through
 * setLifecycleLogger. Most callbacks only log. d stores the foreground time, records the current
 * activity on a new thread and reports how that activity was launched.
 */
package com.zalvilor.android.browser.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zalvilor.android.browser.analytics.stat.OALogger;
import com.wcc.common.base.ActivityLifecycleLogger;
import com.wcc.common.base.ActivityStackHelper;
import com.wcc.framework.log.NLog;

public class CuteLifecycleDelegate implements ActivityLifecycleLogger.ApplicationLifecycleDelegate {

    private static final String TAG = "CuteLifecycleDelegate";

    ActivityLifecycleLogger lifecycleLogger;

    public void setLifecycleLogger(ActivityLifecycleLogger logger) {
        lifecycleLogger = logger;
    }

    /**
     * Milliseconds since the epoch at the latest d call. It is static and stays 0 until the first
     * call.
     */
    public static long foregroundTimeMillis;

    @Override
    public int a() {
        // 1000 * 60 = 60000 milliseconds.
        return 1000 * 60; // a minute
    }

    @Override
    public void a(Context activity) {
        NLog.d(TAG, "willEnterBackground");
    }

    @Override
    public void b(Context activity) {
        NLog.d(TAG, "enterBackground");
    }

    @Override
    public void c(Context activity) {
        NLog.d(TAG, "becomeActiveFromSuspend");
    }

    @Override
    public void d(Context context) {
        NLog.d(TAG, "enterForeground");
        // The time is stored before the null check, so it is updated even when no activity is
        // recorded.
        foregroundTimeMillis = System.currentTimeMillis();
        final Activity activity = ActivityStackHelper.d();
        if (activity == null) {
            return;
        }
        // Each call starts a new thread for this one record.
        new Thread(new Runnable() {
            @Override
            public void run() {
                OALogger.recordForegroundActivity(activity);
            }
        }).start();

        reportLaunchSource(activity);
    }

    private void reportLaunchSource(Activity activity) {
        Intent intent = activity.getIntent();
        // 1: started from the launcher icon, 4: started by another app
        int reason = Intent.ACTION_MAIN.equals(intent.getAction())
                && intent.hasCategory(Intent.CATEGORY_LAUNCHER) ?
                1 : 4;
        OALogger.recordLaunchSource(reason);
    }
}
