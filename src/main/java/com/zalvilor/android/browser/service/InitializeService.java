package com.zalvilor.android.browser.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.zalvilor.android.browser.analytics.stat.OALogger;

/**
 * Runs the start-up work that need not hold up the Application's onCreate, on a worker thread:
 * the install/upgrade report and the statistics alarm (OALogger.init).
 */
public class InitializeService extends IntentService {

    private static final String ACTION_INIT = "com.zalvilor.android.browser.action.INIT";

    public InitializeService() {
        super("InitializeService");
    }

    public static void start(Context context) {
        context.startService(new Intent(context, InitializeService.class).setAction(ACTION_INIT));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null && ACTION_INIT.equals(intent.getAction())) {
            OALogger.init(getApplicationContext());
        }
    }
}
