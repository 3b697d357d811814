/*
 * Runs a cooling action on a worker thread: it checks a cooldown timestamp in LocalConfig,
 * replaces the stored CPU temperature in CpuTemperature with a random lower reading, and gives the
 * listener before, after and drop values on the main thread after a short delay. Start, finish and
 * cancel are logged as sdk_CPU statistics events. statisticParams and pendingTask carry state from
 * startCool's worker task to cancelCool, which logs a cancel and removes a delivery that has not
 * yet run.
 */
package com.ralsadex.clean.plugin.cupcool;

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

public class CpuCoolMaster {
    private static CpuCoolMaster instance;

    private ArrayMap<String, String> statisticParams;
    private Runnable pendingTask = null;

    public static CpuCoolMaster getInstance() {
        if (instance == null) {
            // Double-checked creation; the lock object is BoostMaster.class, so creation is
            // serialised with any other code that locks on that class.
            synchronized (BoostMaster.class) {
                if (instance == null) {
                    instance = new CpuCoolMaster();
                }
            }
        }

        return instance;
    }

    public int getTemperature(Context context) {
        return CpuTemperature.getTemperature(context);
    }

    public boolean startCool(final Context context, final OnCompletedListener<CpuCoolResult> listener) {
        // cool_last_use is a wall-clock timestamp; an unset key reads as 0, which puts the last
        // use far in the past.
        long lastTime = LocalConfig.getLong(context, "cool_last_use");
        final long duration = Const.SHORT_INTERVAL;

        final long currentTime = System.currentTimeMillis();
        // Refuses, returning false without calling the listener, while at most SHORT_INTERVAL ms
        // have passed since the last use; isCoolAvailable applies the same test.
        if (currentTime - lastTime <= duration) {
            return false;
        }
        // Stamped before the worker runs so that a second call straight after this one is refused;
        // the worker stamps it again when it finishes.
        LocalConfig.setLong(context, "cool_last_use", currentTime);

        if (listener != null) {
            listener.onStarted();
        }
        TaskManager.postToWorker(new Runnable() {
            @Override
            public void run() {
                // Removes any earlier run's pending delivery and logs that run as cancelled before
                // statisticParams is overwritten for this run.
                cancelCool();

                statisticParams = new ArrayMap<>();
                // Entry 2 marks a run started after a notification was received, 1 any other
                // start; the flag is cleared at the end of the run.
                statisticParams.put("entry", NotificationReceiver.hasReceived ? "2" : "1");
                statisticParams.put("pkg", context.getPackageName());
                statisticParams.put("action", "1");

                long startTime = System.currentTimeMillis();
                StatisticApi.getInstance().logEvent("sdk_CPU", statisticParams);

                // nextInt(5) yields 0 to 4, so newTemperature falls between 36 and 40.
                int offset = new Random().nextInt(5);
                int newTemperature = 35 + 1 + offset;
                // Read before the new value is saved; getTemperature may itself generate and store
                // a reading when the stored one is stale.
                int oldTemperature = CpuTemperature.getTemperature(context);
                CpuTemperature.saveTemperature(context, newTemperature);
                // Records now as the last cooling time, so CpuTemperature keeps the saved value
                // for the next minute instead of raising it.
                CpuTemperature.markCooled(context);

                final CpuCoolResult result = new CpuCoolResult();
                result.tempBefore = oldTemperature;
                result.tempAfter = newTemperature;
                // 降温前温度不可低于降温后温度
                if (result.tempAfter > result.tempBefore) {
                    result.tempBefore = oldTemperature;
                    result.tempAfter = oldTemperature;
                }
                // For example old 37 and new 39 gives before 37, after 37 and drop 0, though 39
                // stays stored.
                result.tempDrop = result.tempBefore - result.tempAfter;
                result.message = context.getString(R.string.clean_plugin_lscreen_cool_cooled_title_new) + " "
                        + result.tempAfter + "°c " + context.getString(R.string.clean_plugin_lscreen_cool_cooled_content_new) + " "
                        + result.tempDrop + "°c";

                // Posted to the main thread 500 ms later; until it runs, cancelCool can remove it
                // through pendingTask.
                pendingTask = new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onFinished(result);
                            pendingTask = null;
                        }
                    }
                };
                TaskManager.postToMainDelayed(pendingTask, 500);

                LocalConfig.setLong(context, "cool_last_use", System.currentTimeMillis());

                NotificationService.rescheduleJob(context, "job_cool_time");
                NotificationService.rescheduleJob(context, "job_cool_size");

                ArrayMap<String, String> params = new ArrayMap<>();
                params.put("entry", NotificationReceiver.hasReceived ? "2" : "1");
                params.put("pkg", context.getPackageName());
                params.put("action", "2");
                // cleantime is the milliseconds since the start event; cleansite carries the
                // temperature drop in degrees.
                params.put("cleantime", String.valueOf(System.currentTimeMillis()-startTime));
                params.put("cleansite", String.valueOf(result.tempDrop));
                StatisticApi.getInstance().logEvent("sdk_CPU", params);

                NotificationReceiver.hasReceived = false;
                // A null statisticParams marks the run as finished, so a later cancelCool logs no
                // cancel for it.
                statisticParams = null;
            }
        });

        // Requested on every accepted start, independently of the worker task.
        CleanSdk.getInstance().fetchRemoteConfig(context);
        return true;
    }

    /**
     * Same cooldown test as startCool, with no side effects.
     */
    public boolean isCoolAvailable(Context context) {
        long lastTime = LocalConfig.getLong(context, "cool_last_use");
        final long duration = Const.SHORT_INTERVAL;

        final long currentTime = System.currentTimeMillis();
        if (currentTime - lastTime <= duration) {
            return false;
        } else {
            return true;
        }
    }

    public void cancelCool() {
        if (this.pendingTask != null) {
            TaskManager.removeFromMain(this.pendingTask);
            this.pendingTask = null;
        }

        if (statisticParams != null) {
            // Reuses the start event's parameters, with action 3, to log the cancel.
            statisticParams.put("action", "3");
            StatisticApi.getInstance().logEvent("sdk_CPU", statisticParams);
            statisticParams = null;
        }
    }

    /**
     * Values are in degrees; tempDrop is never negative because startCool lowers tempAfter to
     * tempBefore when it would be higher.
     */
    public static class CpuCoolResult {
        public int tempBefore;
        public long tempAfter;
        public long tempDrop;
        public String message;
    }
}
