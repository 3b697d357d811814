/*
 * Activity lifecycle logger that tracks whether the app is in the foreground. A pause schedules a
 * check 500 ms later, and a resume cancels it, so a switch between the app's own activities does
 * not count as leaving. Each resume that follows a real background period records an
 * app_open_times event. It also writes a running-background flag on every pause and resume, and a
 * timestamp on every destroy.
 */
package com.zalvilor.android.browser.app;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.zalvilor.android.browser.analytics.stat.OALogger;
import com.zalvilor.android.browser.util.SharedPreferencesUtils;
import com.wcc.common.base.ActivityLifecycleLogger;

public class UIActivityStatHelper extends ActivityLifecycleLogger {
    public static final String KEY_RUNNING_BACKGROUND = "browser_running_background";
    // Delay after a pause before the app is treated as being in the background
    private long delayMillis = 500;
    private boolean isInForeground = false;
    private Handler handler;
    /**
     * Starts true, matching the state before the first resume.
     */
    private boolean isPaused = true;
    private Runnable pendingCheck;

    UIActivityStatHelper(ApplicationLifecycleDelegate delegate) {
        super(delegate);
        // Handler() binds to the looper of the constructing thread. Browser builds this helper in
        // onCreate.
        handler = new Handler();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        super.onActivityCreated(activity, savedInstanceState);
    }

    public boolean isBackground() {
        return !isInForeground;
    }


    @Override
    public void onActivityDestroyed(Activity activity) {
        // Overwritten on every activity destroy with the current time.
        SharedPreferencesUtils.putLong(
                "default_browser_set_show_last_time",
                System.currentTimeMillis());
        super.onActivityDestroyed(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        super.onActivityPaused(activity);
        // Written immediately, not after the delay, so it stays true during a switch between
        // activities until the next resume.
        SharedPreferencesUtils.putBoolean(KEY_RUNNING_BACKGROUND, true);

        isPaused = true;
        // Only one check is ever pending; a newer pause replaces the older one.
        if (pendingCheck != null) {
            handler.removeCallbacks(pendingCheck);
        }
        handler.postDelayed(pendingCheck = new Runnable() {
            @Override
            public void run() {
                // Example: A pauses at 0 ms and B resumes at 200 ms, so the check is removed and
                // nothing is logged. With no resume by 500 ms, isInForeground becomes false and
                // the next resume logs app_open_times.
                if (isInForeground && isPaused) {
                    isInForeground = false;
                }
            }
        }, delayMillis);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        super.onActivityResumed(activity);
        SharedPreferencesUtils.putBoolean(KEY_RUNNING_BACKGROUND, false);
        isPaused = false;

        // Read before the flag is set to true, otherwise every resume would look like a return
        // from foreground.
        boolean wasBackground = !isInForeground;
        isInForeground = true;
        if (pendingCheck != null) {
            handler.removeCallbacks(pendingCheck);
        }
        if (wasBackground) {
            OALogger.recordEvent("app_open_times");
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        super.onActivityStopped(activity);
    }
}
