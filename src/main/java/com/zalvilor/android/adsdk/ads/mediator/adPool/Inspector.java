package com.zalvilor.android.adsdk.ads.mediator.adPool;

import com.zalvilor.android.adsdk.ads.mediator.util.thread.ThreadHelper;

/**
 * Periodic check of the ad pools: check() drops expired ads and returns the delay until the next
 * check (-2 stops checking); checkFinished() then lets the pools refill.
 */
abstract class Inspector {
    private static final long DEFAULT_DELAY = 60 * 1000L;
    private volatile boolean opened;
    private final ThreadHelper.TryCatchRunnable task = new ThreadHelper.TryCatchRunnable(new Runnable() {
        @Override
        public void run() {
            long delay = check();
            checkFinished();
            if (delay == -2) {
                opened = false;
            } else {
                ThreadHelper.executeDelay(task, delay > 0 ? delay : DEFAULT_DELAY);
            }
        }
    });

    public abstract long check();

    public abstract void checkFinished();

    public void openCheck() {
        opened = true;
        ThreadHelper.executeDelay(task, 0);
    }

    public boolean isCheckOpened() {
        return opened;
    }

    /** Checks now, opening the check if it was closed. */
    public void forceCheck() {
        openCheck();
    }
}
