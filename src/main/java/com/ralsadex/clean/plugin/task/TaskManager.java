package com.ralsadex.clean.plugin.task;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * One background thread for the SDK's work (tasks run one at a time, in posting order) and the
 * main thread for results.
 */
public class TaskManager {
    private static final HandlerThread workerThread = new HandlerThread("clean_plugin_worker");
    private static final Handler worker;
    private static final Handler main = new Handler(Looper.getMainLooper());

    static {
        workerThread.start();
        worker = new Handler(workerThread.getLooper());
    }

    public static void postToWorker(Runnable runnable) {
        worker.post(runnable);
    }

    public static void postToMain(Runnable runnable) {
        main.post(runnable);
    }

    public static void postToMainDelayed(Runnable runnable, int delayMillis) {
        main.postDelayed(runnable, delayMillis);
    }

    public static void removeFromMain(Runnable runnable) {
        main.removeCallbacks(runnable);
    }
}
