package com.zalvilor.android.adsdk.ads.mediator.util.thread;

import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Background work of the ad pools: tasks now, tasks after a delay, and revoking a delayed task.
 */
public class ThreadHelper {
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    private static final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    private static final Map<TryCatchRunnable, ScheduledFuture<?>> delayed = new ConcurrentHashMap<>();

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    /** Runs the task once after delayMillis; scheduling it again replaces the pending run. */
    public static void executeDelay(final TryCatchRunnable runnable, long delayMillis) {
        revokeTask(runnable);
        delayed.put(runnable, scheduler.schedule(new Runnable() {
            @Override
            public void run() {
                delayed.remove(runnable);
                runnable.run();
            }
        }, delayMillis, TimeUnit.MILLISECONDS));
    }

    public static void revokeTask(TryCatchRunnable runnable) {
        ScheduledFuture<?> future = delayed.remove(runnable);
        if (future != null) {
            future.cancel(false);
        }
    }

    /** A task whose exceptions are logged instead of ending its thread. */
    public static class TryCatchRunnable implements Runnable {
        private final Runnable runnable;

        public TryCatchRunnable(Runnable runnable) {
            this.runnable = runnable;
        }

        @Override
        public void run() {
            try {
                runnable.run();
            } catch (Throwable t) {
                Log.e("ThreadHelper", "task failed", t);
            }
        }
    }
}
