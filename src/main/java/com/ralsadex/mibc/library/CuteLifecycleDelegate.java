package com.ralsadex.mibc.library;

import android.content.Context;

import com.ralsadex.mibc.library.stat.LogActiveSync;
import com.ralsadex.mibc.library.stat.Stats;
import com.ralsadex.mibc.library.utils.PLog;
import com.wcc.common.base.ActivityLifecycleLogger;

/**
 * The push library's app foreground/background delegate: coming to the foreground reports the
 * device active (at most once a day).
 */
public class CuteLifecycleDelegate implements ActivityLifecycleLogger.ApplicationLifecycleDelegate {

    private static final String TAG = "PushLifecycle";

    @Override
    public int a() {
        return 1000 * 60;
    }

    @Override
    public void a(Context context) {
        PLog.i(TAG, "willEnterBackground");
    }

    @Override
    public void b(Context context) {
        PLog.i(TAG, "enterBackground");
    }

    @Override
    public void c(Context context) {
        PLog.i(TAG, "becomeActiveFromSuspend");
    }

    @Override
    public void d(Context context) {
        Stats.logActive(LogActiveSync.ACTION_AUTO);
    }
}
