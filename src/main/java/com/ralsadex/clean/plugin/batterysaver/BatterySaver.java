/*
 * Runs a battery-saving pass at most once per Const.SHORT_INTERVAL, tracked by the
 * "saver_last_use" timestamp in LocalConfig. startSaving claims that slot and calls onStarted. On
 * a worker thread it then builds a BatterySaverResult, logs "sdk_battery" start and finish events,
 * and posts the result to the main thread after 500 ms. The shared statParams and pendingTask
 * fields let cancel() drop an undelivered result and log an abort event. shouldSave only reports
 * whether the interval has passed.
 */
package com.ralsadex.clean.plugin.batterysaver;

import android.content.Context;
import android.util.ArrayMap;

import com.ralsadex.clean.plugin.CleanSdk;
import com.ralsadex.clean.plugin.R;
import com.ralsadex.clean.plugin.boost.BoostMaster;
import com.ralsadex.clean.plugin.callback.OnCompletedListener;
import com.ralsadex.clean.plugin.config.Const;
import com.ralsadex.clean.plugin.config.local.LocalConfig;
import com.ralsadex.clean.plugin.notification.NotificationReceiver;
import com.ralsadex.clean.plugin.notification.NotificationService;
import com.ralsadex.clean.plugin.statistic.StatisticApi;
import com.ralsadex.clean.plugin.task.TaskManager;

import java.util.Random;

public class BatterySaver {
    private static BatterySaver instance;
    /**
     * Start-event parameters of the run in progress. They are non-null only between the start log
     * and the finish log, which is how cancel() knows to log an abort (action 3).
     */
    private ArrayMap<String, String> statParams;

    /**
     * Main-thread delivery of the latest result; non-null only until it runs or cancel() removes
     * it.
     */
    private Runnable pendingTask = null;

    public static BatterySaver getInstance() {
        if (instance == null) {
            synchronized (BoostMaster.class) {
                if (instance == null) {
                    instance = new BatterySaver();
                }
            }
        }
        return instance;
    }

    public boolean startSaving(final Context context, final OnCompletedListener<BatterySaverResult> listener) {
        boolean due;
        // Reading and stamping the timestamp under one lock means two overlapping calls cannot
        // both pass the 80 s check.
        synchronized (this) {
            long usedTime = LocalConfig.getLong(context, "saver_last_use");
            due = System.currentTimeMillis() - usedTime > Const.SHORT_INTERVAL;
            if (due) {
                LocalConfig.setLong(context, "saver_last_use", System.currentTimeMillis());
            }
        }
        if (due) {
            if (listener != null) {
                listener.onStarted();
            }
            TaskManager.postToWorker(new Runnable() {
                @Override
                public void run() {
                    // Drops any earlier run's undelivered result and logs its abort before this
                    // run reuses the shared fields.
                    cancel();
                    statParams = new ArrayMap<>();
                    statParams.put("entry", NotificationReceiver.hasReceived ? "2" : "1");
                    statParams.put("pkg", context.getPackageName());
                    statParams.put("action", "1");
                    final long beginTime = System.currentTimeMillis();

                    StatisticApi.getInstance().logEvent("sdk_battery", statParams);
                    // nextFloat() is in [0, 1), so n ranges over 5..24; for 0.5, 0.5 * 20 + 5 =
                    // 15.
                    final int n = (int) (new Random().nextFloat() * 20 + 5);
                    final BatterySaverResult batterySaverResult = new BatterySaverResult();
                    batterySaverResult.savedPercent = n;
                    batterySaverResult.summary = String.format(context.getString(R.string.clean_plugin_clean_battery_result), "" + n);
                    pendingTask = new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onFinished(batterySaverResult);
                            }
                            pendingTask = null;
                        }
                    };

                    // The listener's onFinished runs on the main thread about 500 ms later unless
                    // cancel() removes it first.
                    TaskManager.postToMainDelayed(pendingTask, 500);
                    LocalConfig.setLong(context, "saver_last_use", System.currentTimeMillis());
                    NotificationService.rescheduleJob(context, "job_saver_time");
                    ArrayMap<String, String> finishParams = new ArrayMap<>();
                    finishParams.put("entry", NotificationReceiver.hasReceived ? "2" : "1");
                    finishParams.put("pkg", context.getPackageName());
                    finishParams.put("action", "2");
                    finishParams.put("scantime", String.valueOf(System.currentTimeMillis() - beginTime));
                    finishParams.put("batterysite", String.valueOf(batterySaverResult.savedPercent));
                    StatisticApi.getInstance().logEvent("sdk_battery", finishParams);
                    NotificationReceiver.hasReceived = false;
                    // Clearing statParams marks the run finished, so a later cancel() only removes
                    // an undelivered result and logs nothing.
                    statParams = null;
                }
            });
            CleanSdk.getInstance().fetchRemoteConfig(context);
            // true means a run was started; false means no more than SHORT_INTERVAL has passed
            // since the last stamp.
            return true;
        }
        return false;
    }

    public void cancel() {
        if (pendingTask != null) {
            TaskManager.removeFromMain(pendingTask);
            pendingTask = null;
        }

        if (statParams != null) {
            statParams.put("action", "3");
            StatisticApi.getInstance().logEvent("sdk_battery", statParams);
            statParams = null;
        }
    }

    /**
     * Same check as startSaving but without claiming the slot, so calling it does not block a
     * later run.
     */
    public boolean shouldSave(Context context) {
        long usedTime = LocalConfig.getLong(context, "saver_last_use");
        return System.currentTimeMillis() - usedTime > Const.SHORT_INTERVAL;
    }

    public static class BatterySaverResult {
        public int savedPercent;
        public String summary;
    }
}
