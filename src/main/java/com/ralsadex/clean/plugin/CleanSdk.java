/*
 * Singleton front for the cleaning features and their notification jobs. init creates one
 * instance, whose constructor hands TaskManager.postToWorker a task that stores the four feature
 * switches, initializes RemoteConfig with defaults from a resource and then refreshes it. On a
 * completed fetch with sdk_init unset, jobs are added for each enabled feature; pending jobs are
 * run after every completed fetch. fetchRemoteConfig copies a fixed list of remote values into
 * NotificationGetter after each refresh. Junk scanning keeps its JunkManager in a static field:
 * isJunkRunning reports whether it is non-null, and cleanJunk, cancelJunkScan and the timeout task
 * clear it.
 */
package com.ralsadex.clean.plugin;

import android.content.Context;
import android.os.Looper;

import com.ralsadex.clean.plugin.batterysaver.BatterySaver;
import com.ralsadex.clean.plugin.boost.BoostMaster;
import com.ralsadex.clean.plugin.callback.OnCompletedListener;
import com.ralsadex.clean.plugin.config.RemoteConfig;
import com.ralsadex.clean.plugin.config.cloud.HttpApi;
import com.ralsadex.clean.plugin.config.Const;
import com.ralsadex.clean.plugin.config.local.LocalConfig;
import com.ralsadex.clean.plugin.cupcool.CpuCoolMaster;
import com.ralsadex.clean.plugin.junk.JunkManager;
import com.ralsadex.clean.plugin.junk.scan.Scanner;
import com.ralsadex.clean.plugin.notification.NotificationService;
import com.ralsadex.clean.plugin.notification.sharedata.NotificationGetter;
import com.ralsadex.clean.plugin.statistic.IStatistic;
import com.ralsadex.clean.plugin.statistic.StatisticApi;
import com.ralsadex.clean.plugin.task.TaskManager;

import java.util.ArrayList;
import java.util.List;

public class CleanSdk {
    /**
     * Non-null means a scan's manager is held, which isJunkRunning reports as running even after
     * the scan itself has finished.
     */
    private static JunkManager junkManager;
    private static CleanSdk instance;
    /**
     * timeoutTask and stopTask are created together when a scan starts; each cancels that scan's
     * manager and clears itself when run.
     */
    private Runnable timeoutTask = null;
    private Runnable stopTask = null;
    public NotificationClickListener notificationClickListener;
    /**
     * Duplicates are allowed, and removing a listener drops only its first matching registration.
     */
    public List<JunkProtectTimeListener> protectTimeListeners = new ArrayList<>();

    public static interface NotificationClickListener {
        public void onNotificationClick(String tag);
    }

    public static interface FetchListener {
        public void onFetched();

    }

    public static interface JunkProtectTimeListener {
        public void onJunkProtectTime();
    }

    public void addJunkProtectTimeListener(JunkProtectTimeListener junkProtectTimeListener) {
        this.protectTimeListeners.add(junkProtectTimeListener);
    }

    public void removeJunkProtectTimeListener(JunkProtectTimeListener junkProtectTimeListener) {
        this.protectTimeListeners.remove(junkProtectTimeListener);
    }

    /**
     * synchronized makes the null check and the creation atomic, so concurrent calls create a
     * single instance; later calls are ignored, including their listener and feature flags.
     */
    public synchronized static void init(final Context context, final boolean isJunkEnabled, final boolean isBoostEnabled, final boolean isCoolEnabled, final boolean isSaverEnabled, final NotificationClickListener listener) {
        if (instance == null) {
            instance = new CleanSdk(context, isJunkEnabled, isBoostEnabled, isCoolEnabled, isSaverEnabled);
            instance.notificationClickListener = listener;
        }

    }

    private CleanSdk(final Context context, final boolean isJunkEnabled, final boolean isBoostEnabled, final boolean isCoolEnabled, final boolean isSaverEnabled) {
        TaskManager.postToWorker(new Runnable() {
            @Override
            public void run() {
                // The switches are written before the fetch callback below reads them back to
                // decide which jobs to add.
                setJunkEnabled(context, isJunkEnabled);
                setBoostEnabled(context, isBoostEnabled);
                setCoolEnabled(context, isCoolEnabled);
                setSaverEnabled(context, isSaverEnabled);

                RemoteConfig.init(context);
                RemoteConfig.getInstance().loadDefaults(R.xml.clean_config_defaults);
                fetchRemoteConfig(context, new FetchListener() {
                    @Override
                    public void onFetched() {
                        // sdk_init marks that jobs were added once. For example, if the app first
                        // starts with boost off and later with boost on, the later run adds no
                        // boost jobs here.
                        final boolean fetched = LocalConfig.getBoolean(context, "sdk_init");
                        if (!fetched) {
                            LocalConfig.setBoolean(context, "sdk_init", true);
                            if (LocalConfig.getBoolean(context, "boost_enable")) {
                                NotificationService.addJobForKey(context, "job_boost_size");
                                NotificationService.addJobForKey(context, "job_boost_time");
                            }
                            if (LocalConfig.getBoolean(context, "junk_enable")) {
                                NotificationService.addJobForKey(context, "job_junk_size");
                                // This key has a double underscore, and startJunkScan reschedules
                                // the same spelling, so the two must change together.
                                NotificationService.addJobForKey(context, "job_junk__time");
                            }
                            if (LocalConfig.getBoolean(context, "saver_enable")) {
                                NotificationService.addJobForKey(context, "job_saver_time");
                            }
                            if (LocalConfig.getBoolean(context, "cool_enable")) {
                                NotificationService.addJobForKey(context, "job_cool_size");
                                NotificationService.addJobForKey(context, "job_cool_time");
                            }
                        }
                        // Runs on every completed fetch, not only on the first one.
                        NotificationService.runPendingJob(context);
                    }
                });
            }
        });

    }

    public void fetchRemoteConfig(final Context context) {
        this.fetchRemoteConfig(context, null);
    }

    public void fetchRemoteConfig(final Context context, final FetchListener listener) {
        TaskManager.postToWorker(new Runnable() {
            @Override
            public void run() {
                // The copy below runs whether succeed is true or false, so after a failed refresh
                // NotificationGetter gets whatever getConfigValue returns for each key.
                RemoteConfig.getInstance().refreshConfig(new RemoteConfig.OnCompletedListener() {
                    @Override
                    public void onCompleted(boolean succeed) {
                        // Each key string must match the remote config name exactly as written, or
                        // that setting receives whatever getConfigValue returns for an unknown
                        // key.
                        NotificationGetter.getInstance().setCleanNoticeContentControl(context, RemoteConfig.getInstance().getConfigValue("clean_notice_content_control"));
                        NotificationGetter.getInstance().setCleanNoticeContentControlCache(context, RemoteConfig.getInstance().getConfigValue("clean_notice_content_control_cache"));
                        NotificationGetter.getInstance().setCleanNoticeControl(context, RemoteConfig.getInstance().getConfigValue("clean_notice_control"));
                        NotificationGetter.getInstance().setCleanNoticeCount(context, RemoteConfig.getInstance().getConfigValue("clean_notice_count"));
                        NotificationGetter.getInstance().setCleanPriority(context, RemoteConfig.getInstance().getConfigValue("clean_priority"));
                        NotificationGetter.getInstance().setCpuDropTemperature7(context, RemoteConfig.getInstance().getConfigValue("CPU_drop_tempreture_7"));
                        NotificationGetter.getInstance().setCpuDropTemperature50(context, RemoteConfig.getInstance().getConfigValue("CPU_drop_tempreture_50"));
                        NotificationGetter.getInstance().setDropTemperatureCount(context, RemoteConfig.getInstance().getConfigValue("drop_temprerature_count"));
                        NotificationGetter.getInstance().setDropTemperatureNoticeControl(context, RemoteConfig.getInstance().getConfigValue("drop_temprerature_notice_control"));
                        NotificationGetter.getInstance().setDropTemperaturePriority(context, RemoteConfig.getInstance().getConfigValue("drop_temprerature_priority"));
                        NotificationGetter.getInstance().setNoticeControl(context, RemoteConfig.getInstance().getConfigValue("notice_control"));
                        NotificationGetter.getInstance().setSaveElectricityCount(context, RemoteConfig.getInstance().getConfigValue("save_electrictity_count"));
                        NotificationGetter.getInstance().setSaveElectricityNoticeControl(context, RemoteConfig.getInstance().getConfigValue("save_electrictity_notice_control"));
                        NotificationGetter.getInstance().setSaveElectricityPriority(context, RemoteConfig.getInstance().getConfigValue("save_electrictity_priority"));
                        NotificationGetter.getInstance().setSaveElectricityThree(context, RemoteConfig.getInstance().getConfigValue("save_electrictity_three"));
                        NotificationGetter.getInstance().setSpeedMobileMemory(context, RemoteConfig.getInstance().getConfigValue("speed_mobile_memory"));
                        NotificationGetter.getInstance().setSpeedNoticeControl(context, RemoteConfig.getInstance().getConfigValue("speed_notice_control"));
                        NotificationGetter.getInstance().setSpeedNoticeCount(context, RemoteConfig.getInstance().getConfigValue("speed_notice_count"));
                        NotificationGetter.getInstance().setSpeedPriority(context, RemoteConfig.getInstance().getConfigValue("speed_priority"));
                        NotificationGetter.getInstance().setSpeedUserThree(context, RemoteConfig.getInstance().getConfigValue("speed_user_three"));
                        // onFetched runs on whatever thread RemoteConfig calls onCompleted from.
                        if (listener != null) {
                            listener.onFetched();
                        }

                    }
                });
            }
        });
    }

    /**
     * Throws until init has created the instance; getInstance itself never initializes anything.
     */
    public static CleanSdk getInstance() {
        if (instance == null) {
            throw new RuntimeException("Please initialize first!");
        } else {
            return instance;
        }
    }

    /**
     * Must be called on the main thread. Returns false when the last use was within 15 minutes.
     * With lastUse 0, the default when nothing is stored, the difference is the current epoch
     * time, far above LONG_INTERVAL.
     */
    public boolean startJunkScan(final Context context, final Scanner.OnScanListener<JunkManager.JunkResult> listener, final Scanner.OnScanListener... listeners) throws RuntimeException {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new RuntimeException("need run on mainthread!");
        }
        // Example: with lastUse at 1,000,000 and the current time at 1,000,000 plus LONG_INTERVAL,
        // the difference equals the interval and is not greater, so false is returned; one
        // millisecond later a scan is allowed.
        long lastUse = LocalConfig.getLong(context, "junk_last_use");
        // scanning is allowed again only 15 minutes after the last use
        if (System.currentTimeMillis() - lastUse > Const.LONG_INTERVAL) {

            // When a manager is already held, the new listeners join it instead of starting a
            // second scan, and this branch also returns true.
            if (!isJunkRunning()) {
                // A timeout task left from an earlier scan is run first, which cancels that scan's
                // manager before the new one is built.
                runTimeoutTask();
                final JunkManager manager = new JunkManager(listener);

                // Reached only through runTimeoutTask. It cancels this scan's manager and clears
                // the static field, whereas stopTask cancels without clearing it, so isJunkRunning
                // stays true after a stop.
                timeoutTask = new Runnable() {
                    @Override
                    public void run() {
                        if (manager != null) {
                            manager.cancel();
                            junkManager = null;
                        }
                        timeoutTask = null;
                    }
                };

                stopTask = new Runnable() {
                    @Override
                    public void run() {
                        if (manager != null) {
                            manager.cancel();
                        }
                        stopTask = null;
                    }
                };

                // An empty listeners array still starts and tracks the scan; only an explicit null
                // array skips both, and true is returned either way.
                if (listeners != null) {
                    junkManager = manager;
                    // The scan and both junk job reschedules go to postToWorker as one task, so
                    // the reschedules follow scanJunk's return.
                    TaskManager.postToWorker(new Runnable() {
                        @Override
                        public void run() {
                            manager.scanJunk(context, listeners);
                            NotificationService.rescheduleJob(context, "job_junk__time");
                            NotificationService.rescheduleJob(context, "job_junk_size");
                        }
                    });
                }
                // Each scan that is started also asks for a remote config refresh.
                CleanSdk.getInstance().fetchRemoteConfig(context);
                return true;
            } else {
                if (junkManager != null) {
                    // Callers who arrive late are attached to the running manager rather than
                    // starting a new scan.
                    junkManager.bindListeners(listeners);
                    junkManager.addListener(listener);
                }
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Same interval test as startJunkScan, but with no main-thread or running check, so callers
     * can ask before they request a scan.
     */
    public boolean shouldScanJunk(final Context context) {
        long lastUse = LocalConfig.getLong(context, "junk_last_use");
        if (System.currentTimeMillis() - lastUse > Const.LONG_INTERVAL) {
            return true;
        } else {
            return false;
        }
    }

    public long getJunkSize() {
        // Returns 0 when no manager is held, for example before any scan or after cleanJunk or
        // cancelJunkScan.
        return junkManager != null ? junkManager.getTotalSize() : 0;
    }

    public JunkManager.JunkResult getJunkResult() {
        return junkManager != null ? junkManager.getResult() : null;
    }

    public boolean isJunkRunning() {
        return junkManager != null;
    }

    /**
     * The reference is dropped as soon as cleaning is handed over, so isJunkRunning turns false
     * while cleaning may still be going on; with no manager held, the listener is never called.
     */
    public void cleanJunk(Context context, OnCompletedListener<JunkManager.CleanJunkResult> listener) {
        if (junkManager != null) {
            junkManager.cleanJunk(context, listener);
            junkManager = null;
        }
    }

    /**
     * Stops both cleaning and scanning before the reference is dropped, so a later startJunkScan
     * builds a fresh manager.
     */
    public void cancelJunkScan() {
        if (junkManager != null) {
            junkManager.cancelClean();
            junkManager.cancel();
            junkManager = null;
        }
    }

    /**
     * Public, so callers can force the timeout path, which cancels the scan and frees junkManager,
     * before any timer would.
     */
    public void runTimeoutTask() {
        if (timeoutTask != null) {
            timeoutTask.run();
        }
    }

    public void runStopTask() {
        if (stopTask != null) {
            stopTask.run();
        }
    }

    public BoostMaster getBoostMaster() {
        return BoostMaster.getInstance();
    }

    public CpuCoolMaster getCpuCoolMaster() {
        return CpuCoolMaster.getInstance();
    }

    public BatterySaver getBatterySaver() {
        return BatterySaver.getInstance();
    }

    public void setStatisticListener(IStatistic statistic) {
        StatisticApi.getInstance().setDelegate(statistic);
    }

    /**
     * This setter and setDebugMode write static fields, so they apply to the whole process rather
     * than to this instance.
     */
    public void setHttpEnabled(boolean enabled) {
        HttpApi.useTestServer = enabled;
    }

    public void setDebugMode(boolean debug) {
        StatisticApi.debugEnabled = debug;
        HttpApi.debugLog = debug;
    }

    /**
     * The four switches are written on every construction, overwriting the values from any earlier
     * run, and the fetch callback reads them back when sdk_init is unset.
     */
    private static void setJunkEnabled(Context context, boolean enabled) {
        LocalConfig.setBoolean(context, "junk_enable", enabled);
    }

    private static void setBoostEnabled(Context context, boolean enabled) {
        LocalConfig.setBoolean(context, "boost_enable", enabled);
    }

    private static void setCoolEnabled(Context context, boolean enabled) {
        LocalConfig.setBoolean(context, "cool_enable", enabled);
    }

    private static void setSaverEnabled(Context context, boolean enabled) {
        LocalConfig.setBoolean(context, "saver_enable", enabled);
    }

}
