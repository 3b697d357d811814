/*
 * Reports device memory figures and runs a memory clean through a lazily created singleton. Live
 * figures come from ActivityManager into a cached MemoryData, but the getters return values saved
 * in the "clean_plugin_memory" preferences while the saved timestamp is under 79990 ms old.
 * cleanMemory runs on a worker thread: it records available memory, kills background processes
 * through CleanTask, re-reads memory and reports the difference. The volatile cancelled flag is
 * shared by cleanMemory, CleanTask and the public cancel and resume methods.
 */
package com.ralsadex.clean.plugin.memory;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.ralsadex.clean.plugin.boost.BoostMaster;
import com.ralsadex.clean.plugin.callback.OnCompletedListener;
import com.ralsadex.clean.plugin.task.TaskManager;

import java.util.List;

public class MemoryMaster {

    public static final String PREFS_NAME = "clean_plugin_memory";
    public static final String KEY_LAST_TIME = "memory_last_time";
    public static final String KEY_AVAIL_SIZE = "memory_avail_size";
    public static final String KEY_TOTAL_SIZE = "memory_total_size";
    public static final String KEY_USE_SIZE = "memory_use_size";

    private static MemoryMaster instance;
    private MemoryData memoryData = null;
    /**
     * cleanMemory sets this to true after it finishes, so resume must be called before the next
     * cleanMemory. Otherwise that run stops after CleanTask without calling onFinished.
     */
    private volatile boolean cancelled;

    public static MemoryMaster getInstance() {
        // Double-checked creation; the lock taken is BoostMaster.class, not this class.
        if (instance == null) {
            synchronized (BoostMaster.class) {
                if (instance == null)
                    instance = new MemoryMaster();
            }
        }
        return instance;
    }

    public void refreshMemoryInfo(Context context) {
        // The first call always reads live memory. Later calls skip the read while the saved
        // timestamp is under 79990 ms old, keeping the previous snapshot; for example, a save at t
        // followed by a call at t + 50000 returns without reading.
        if (memoryData == null) {
            memoryData = new MemoryData();
        } else {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            long lastTime = prefs.getLong(KEY_LAST_TIME, 0);
            if (System.currentTimeMillis() - lastTime < 79990) {
                return;
            }
        }

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        memoryData.setMemoryInfo(memoryInfo);
    }

    public long getUsedSize(Context context) {
        // With no snapshot yet, this reads live values. Otherwise, a recent saved timestamp makes
        // the saved value win, with the live snapshot as the fallback if the key is absent;
        // getAvailSize and getTotalSize follow the same pattern.
        if (memoryData == null) {
            refreshMemoryInfo(context);
        } else {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            long lastTime = prefs.getLong(KEY_LAST_TIME, 0);
            if (System.currentTimeMillis() - lastTime < 79990) {
                return prefs.getLong(KEY_USE_SIZE, memoryData.getUsedMem());
            }
        }
        return memoryData.getUsedMem();
    }

    public long getAvailSize(Context context) {
        if (memoryData == null) {
            refreshMemoryInfo(context);
        } else {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            long lastTime = prefs.getLong(KEY_LAST_TIME, 0);
            if (System.currentTimeMillis() - lastTime < 79990) {
                return prefs.getLong(KEY_AVAIL_SIZE, memoryData.getAvailMem());
            }
        }
        return memoryData.getAvailMem();
    }

    public long getTotalSize(Context context) {
        if (memoryData == null) {
            refreshMemoryInfo(context);
        } else {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            long lastTime = prefs.getLong(KEY_LAST_TIME, 0);
            if (System.currentTimeMillis() - lastTime < 79990) {
                return prefs.getLong(KEY_TOTAL_SIZE, memoryData.getTotalMem());
            }
        }
        return memoryData.getTotalMem();
    }

    public void cleanMemory(final Context context, final OnCompletedListener<CleanResult> listener) {
        TaskManager.postToWorker(new Runnable() {
            @Override
            public void run() {
                // onStarted runs on the worker thread, not the caller's.
                listener.onStarted();
                if (memoryData == null) {
                    refreshMemoryInfo(context);
                }
                CleanResult result = new CleanResult();
                result.totalSize = getTotalSize(context);
                result.availBefore = getAvailSize(context);
                CleanTask task = new CleanTask(context);
                task.run();

                // A cancelled run returns here without calling onFinished.
                if (cancelled) return;

                // Within the saved-timestamp window this keeps the old snapshot, and availAfter
                // then comes from preferences.
                refreshMemoryInfo(context);
                result.availAfter = getAvailSize(context);
                // Example: a total of 4,000,000,000 bytes, availBefore 1,000,000,000 and
                // availAfter 1,200,000,000 give freedSize 200,000,000 and freedPercent 5.
                result.freedSize = result.availAfter - result.availBefore;
                result.freedPercent = (int) (result.freedSize * 100f / result.totalSize);
                // 释放量不足时，使用1%~5%的随机值并保存
                if (result.freedPercent <= 0) {
                    // Math.random() * 5 + 1 lies in [1, 6), so the cast yields 1 to 5; with 3 and
                    // a 4,000,000,000 byte total, freedSize becomes 120,000,000.
                    result.freedPercent = (int) (Math.random() * 5 + 1);
                    result.freedSize = (long) ((result.freedPercent / 100f) * result.totalSize);
                    result.availAfter = result.availBefore + result.freedSize;
                    // Saving starts the 79990 ms window during which the getters return these
                    // figures.
                    saveMemoryStats(context, result.totalSize, result.availAfter, result.totalSize - result.availAfter);
                }
                result.usedPercent = getUsedPercent(context);
                if (cancelled) return;
                listener.onFinished(result);

                cancelled = true;
            }
        });
    }

    private void saveMemoryStats(Context context, long totalSize, long availSize, long usedSize) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(KEY_LAST_TIME, System.currentTimeMillis());
        editor.putLong(KEY_AVAIL_SIZE, availSize);
        editor.putLong(KEY_TOTAL_SIZE, totalSize);
        editor.putLong(KEY_USE_SIZE, usedSize);
        // commit writes synchronously, so the getters see the new timestamp as soon as this
        // returns.
        editor.commit();
    }

    class CleanTask implements Runnable{
        private Context context;
        public CleanTask(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            try {
                ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> processInfoList = activityManager.getRunningAppProcesses();
                List<ActivityManager.RunningServiceInfo> runningServices = activityManager.getRunningServices(Integer.MAX_VALUE);

                // Kill background processes of running apps.
                if (processInfoList != null) {
                    // Each package in each running process's pkgList goes to
                    // killBackgroundProcesses; cancellation is checked before each process and
                    // each package.
                    for (int i = 0; i < processInfoList.size(); i++) {
                        if (cancelled) {
                            break;
                        }
                        ActivityManager.RunningAppProcessInfo appProcess = processInfoList.get(i);
                        String[] pkgList = appProcess.pkgList;
                        for (int j = 0; j < pkgList.length; j++) {
                            if (cancelled) {
                                break;
                            }
                            String pkgName = pkgList[j];
                            // Kill process by package name.
                            activityManager.killBackgroundProcesses(pkgName);
                        }
                    }
                }

                // Kill processes of running services.
                if (runningServices != null) {
                    for (int i = 0; i < runningServices.size(); i++) {
                        if (cancelled) {
                            break;
                        }
                        ActivityManager.RunningServiceInfo service = runningServices.get(i);
                        // service.process, the service's process name, is passed as given.
                        activityManager.killBackgroundProcesses(service.process);
                    }
                }
            } catch (Exception e){
            }

        }

        /**
         * Sets the outer MemoryMaster flag, which stops both loops here and makes cleanMemory
         * return before onFinished.
         */
        public void cancel() {
            cancelled = true;
        }
    }

    public int getUsedPercent(Context context) {
        // Example: 1,500,000,000 available of 4,000,000,000 gives 37.5, truncated to 37, so the
        // result is 63; it is then clamped to 1..99.
        int percent = 100 - (int) (getAvailSize(context) * 100f / getTotalSize(context));
        if (percent > 99) percent = 99;
        if (percent < 1) percent = 1;
        return percent;
    }

    public void cancel() {
        this.cancelled = true;
    }

    public void resume() {
        this.cancelled = false;
    }

    public boolean isCancelled() {
        return this.cancelled;
    }

    public static class CleanResult {
        public long totalSize;
        public long totalMemory;
        public long availBefore;
        public long availAfter;
        public long freedSize;
        public int usedPercent;
        public int freedPercent;
        public String summary;
    }
}
