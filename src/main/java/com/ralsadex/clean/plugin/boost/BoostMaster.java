/*
 * Starts a memory clean through MemoryMaster at most once per Const.SHORT_INTERVAL, tracked by
 * "boost_last_use", and reports it as a BoostResult. The inner OnCompletedListener logs
 * "SDK_boost" start and finish events, re-stamps the timestamp, and reschedules two notification
 * jobs. It then posts a task that gives the result first to the caller and then to every
 * registered clean listener. After each finished boost or notifyCleaned call an 80 s timer
 * restarts; when it fires, protectTimeTask tells the protect-time listeners. cancel() stops
 * MemoryMaster, drops an undelivered result, and logs an abort while a run's start event is open.
 */
package com.ralsadex.clean.plugin.boost;

import android.content.Context;
import android.util.ArrayMap;

import com.ralsadex.clean.plugin.CleanSdk;
import com.ralsadex.clean.plugin.R;
import com.ralsadex.clean.plugin.callback.CleanChangeListener;
import com.ralsadex.clean.plugin.callback.OnCompletedListener;
import com.ralsadex.clean.plugin.config.Const;
import com.ralsadex.clean.plugin.config.local.LocalConfig;
import com.ralsadex.clean.plugin.junk.utils.FileUtil;
import com.ralsadex.clean.plugin.memory.MemoryMaster;
import com.ralsadex.clean.plugin.notification.NotificationReceiver;
import com.ralsadex.clean.plugin.notification.NotificationService;
import com.ralsadex.clean.plugin.statistic.StatisticApi;
import com.ralsadex.clean.plugin.task.TaskManager;

import java.util.ArrayList;
import java.util.List;

public class BoostMaster {
    private static BoostMaster instance;
    /**
     * Told of each new memory state: directly by notifyCleaned, and on the main thread after a
     * boost result is delivered to the caller.
     */
    List<CleanChangeListener<MemoryMaster.CleanResult>> cleanListeners = new ArrayList<>();
    public List<BoostProtectTimeListener> protectTimeListeners = new ArrayList<>();
    /**
     * Start-event parameters of the boost in progress. They are non-null only between the start
     * and finish logs, so cancel() logs action 3 only for an unfinished run.
     */
    private ArrayMap<String, String> statParams;

    private Runnable pendingTask = null;

    public static BoostMaster getInstance() {
        if (instance == null) {
            synchronized (BoostMaster.class) {
                if (instance == null) {
                    instance = new BoostMaster();
                }
            }
        }
        return instance;
    }

    public void addCleanListener(CleanChangeListener<MemoryMaster.CleanResult> listener) {
        cleanListeners.add(listener);
    }

    public void removeCleanListener(CleanChangeListener<MemoryMaster.CleanResult> listener) {
        cleanListeners.remove(listener);
    }

    public void addProtectTimeListener(BoostProtectTimeListener listener) {
        protectTimeListeners.add(listener);
    }

    public void removeProtectTimeListener(BoostProtectTimeListener listener) {
        protectTimeListeners.remove(listener);
    }

    public void notifyCleaned(Context context) {
        MemoryMaster.CleanResult cleanResult = new MemoryMaster.CleanResult();
        // totalSize here carries the bytes currently in use; the device total goes in totalMemory.
        cleanResult.totalSize = getMemoryInUse(context);
        cleanResult.usedPercent = MemoryMaster.getInstance().getUsedPercent(context);
        cleanResult.totalMemory = getTotalMemory(context);

        for (CleanChangeListener<MemoryMaster.CleanResult> listener : cleanListeners) {
            listener.onChanged(cleanResult);
        }
        // Removing before posting keeps a single pending timer, so repeated calls push the 80 s
        // (1000 * 80 ms) deadline back instead of firing several times.
        TaskManager.removeFromMain(protectTimeTask);
        TaskManager.postToMainDelayed(protectTimeTask, 1000 * 80);
    }

    public long getFreeMemory(Context context) {
        return MemoryMaster.getInstance().getAvailSize(context);
    }

    public long getTotalMemory(Context context) {
        return MemoryMaster.getInstance().getTotalSize(context);
    }

    public int getMemoryUsagePercent(Context context) {
        return MemoryMaster.getInstance().getUsedPercent(context);
    }

    public boolean startBoost(final Context context, final OnCompletedListener<BoostResult> listener) {
        // A run starts only when more than 80 s have passed. The stamp is written at once, so
        // calls within the next 80 s return false, and it is written again when cleaning finishes.
        long lastUsageTime = LocalConfig.getLong(context, "boost_last_use");
        if (System.currentTimeMillis() - lastUsageTime > Const.SHORT_INTERVAL) {
            LocalConfig.setLong(context, "boost_last_use", System.currentTimeMillis());
            if (listener != null) {
                listener.onStarted();
            }
            final long beginTime = System.currentTimeMillis();
            MemoryMaster.getInstance().cleanMemory(context, new OnCompletedListener<MemoryMaster.CleanResult>() {
                @Override
                public void onStarted() {
                    // cancel() ends any earlier boost, which includes MemoryMaster.cancel(), so
                    // resume() has to come after it, not before, for this run.
                    cancel();
                    MemoryMaster.getInstance().resume();
                    statParams = new ArrayMap<>();
                    statParams.put("entry", NotificationReceiver.hasReceived ? "2" : "1");
                    statParams.put("pkg", context.getPackageName());
                    statParams.put("action", "1");
                    StatisticApi.getInstance().logEvent("SDK_boost", statParams);
                }

                @Override
                public void onFinished(final MemoryMaster.CleanResult memoryResult) {
                    final BoostResult result = new BoostResult();
                    result.cleanResult = memoryResult;
                    // A freedPercent of 0 or less gets the best-state text. Otherwise the text
                    // shows the freed size from FileUtil.formatSize and the percent, e.g. ending
                    // in "12%" for freedPercent 12.
                    if (memoryResult.freedPercent > 0) {
                        result.summary2 = context.getResources().getString(R.string.clean_plugin_result_boost_memory_release) + " " + FileUtil.formatSize(memoryResult.freedSize) + " " + context.getResources().getString(R.string.clean_plugin_boost_speed_up) + memoryResult.freedPercent + "%";
                    } else {
                        result.summary2 = context.getResources().getString(R.string.clean_plugin_result_junk_boost_best_state);
                    }
                    // The caller hears first; the clean listeners then get the raw MemoryMaster
                    // result, not the BoostResult.
                    pendingTask = new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onFinished(result);
                            }
                            pendingTask = null;

                            for (CleanChangeListener<MemoryMaster.CleanResult> listener : cleanListeners) {
                                listener.onChanged(memoryResult);
                            }
                        }
                    };
                    ArrayMap<String, String> finishParams = new ArrayMap<>();
                    finishParams.put("entry", NotificationReceiver.hasReceived ? "2" : "1");
                    finishParams.put("pkg", context.getPackageName());
                    finishParams.put("action", "2");
                    finishParams.put("boosttime", String.valueOf(System.currentTimeMillis() - beginTime));
                    finishParams.put("boostsite", String.valueOf(memoryResult.freedSize));
                    finishParams.put("total", String.valueOf(memoryResult.totalSize));
                    finishParams.put("ratio", String.valueOf(memoryResult.freedPercent));

                    StatisticApi.getInstance().logEvent("SDK_boost", finishParams);
                    NotificationReceiver.hasReceived = false;
                    // Clearing statParams marks the run finished, so a later cancel() does not log
                    // an abort for it.
                    statParams = null;
                    LocalConfig.setLong(context, "boost_last_use", System.currentTimeMillis());
                    NotificationService.rescheduleJob(context, "job_boost_time");
                    NotificationService.rescheduleJob(context, "job_boost_size");
                    // Posted without delay, after the finish event and timestamp; cancel() can
                    // still remove it until the main thread runs it.
                    TaskManager.postToMain(pendingTask);
                    // Same timer restart as notifyCleaned, so the protect-time listeners fire 80 s
                    // after this boost.
                    TaskManager.removeFromMain(protectTimeTask);
                    TaskManager.postToMainDelayed(protectTimeTask, 1000 * 80);
                }
            });
            CleanSdk.getInstance().fetchRemoteConfig(context);
            return true;
        }
        return false;
    }

    /**
     * Stops the MemoryMaster clean and removes an undelivered result, so neither the caller nor
     * the clean listeners hear of it. It logs action 3 only if a start event is still open.
     */
    public void cancel() {
        MemoryMaster.getInstance().cancel();
        if (pendingTask != null) {
            TaskManager.removeFromMain(pendingTask);
            pendingTask = null;
        }
        if (statParams != null) {
            statParams.put("action", "3");
            StatisticApi.getInstance().logEvent("SDK_boost", statParams);
            statParams = null;
        }
    }

    public long getMemoryInUse(Context context) {
        return MemoryMaster.getInstance().getUsedSize(context);
    }

    /**
     * True unless MemoryMaster reports that its clean was cancelled.
     */
    public boolean needsBoost() {
        return !MemoryMaster.getInstance().isCancelled();
    }

    /**
     * Same 80 s check as startBoost, without stamping the timestamp.
     */
    public boolean isBoostDue(Context context) {
        long usedTime = LocalConfig.getLong(context, "boost_last_use");
        return System.currentTimeMillis() - usedTime > Const.SHORT_INTERVAL;
    }

    /**
     * startBoost fills only cleanResult and summary2; the memory figures are read from
     * cleanResult, not from the inherited fields.
     */
    public static class BoostResult extends MemoryMaster.CleanResult {
        public MemoryMaster.CleanResult cleanResult;
        public String summary2;
    }

    /**
     * Runs on the main thread 80 s after the last finished boost or notifyCleaned call and tells
     * each protect-time listener once.
     */
    Runnable protectTimeTask = new Runnable() {
        @Override
        public void run() {
            List<BoostProtectTimeListener> listeners = protectTimeListeners;
            if (listeners.size() > 0) {
                for (BoostProtectTimeListener listener : listeners) {
                    listener.onProtectTimeUp();
                }

            }
        }
    };

    /**
     * Implemented by callers that must react when the 80 s protect period after a clean ends.
     */
    public interface BoostProtectTimeListener {
        void onProtectTimeUp();
    }
}
