/*
 * Runs posted tasks one at a time, in posting order, on a single background thread that starts
 * when the class first loads.
 */
package com.ralsadex.ad.remoteconfig.task;

import android.os.Handler;
import android.os.HandlerThread;

public class TaskManager {
    static final HandlerThread workerThread = new HandlerThread("ad_config_service");
    static final Handler handler;
    static {
        workerThread.start();
        handler = new Handler(workerThread.getLooper());
    }

    public static void post(Runnable runnable) {
        handler.post(runnable);
    }

}
