package com.zalvilor.android.browser;

import android.os.HandlerThread;
import android.os.Looper;

/**
 * One process-wide background thread for work that must stay off the UI thread.
 */
public class BackgroundHandler {

    private static HandlerThread thread;

    public static synchronized Looper getLooper() {
        if (thread == null) {
            thread = new HandlerThread("BackgroundHandler");
            thread.start();
        }
        return thread.getLooper();
    }
}
