/*
 * Keeps a process-wide store of boolean flags that is filled from bundled defaults and refreshed
 * from a remote config service. Callers call init once, then use getInstance, optionally
 * setEnabled and setIntervalHours, and read flags through getFlag, which also triggers a refresh
 * check. A refresh runs on a TaskManager task only when enabled, due, online and not already
 * running. It makes up to three fetch attempts, replaces all stored flags on the first non-empty
 * result, and reports the outcome through StatisticApi.
 */
package com.ralsadex.ad.remoteconfig;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ralsadex.ad.remoteconfig.cloud.CloudService;
import com.ralsadex.ad.remoteconfig.cloud.HttpApi;
import com.ralsadex.ad.remoteconfig.cloud.Params;
import com.ralsadex.ad.remoteconfig.cloud.utils.InfosUtil;
import com.ralsadex.ad.remoteconfig.cloud.utils.NetUtil;
import com.ralsadex.ad.remoteconfig.info.Entry;
import com.ralsadex.ad.remoteconfig.local.CacheController;
import com.ralsadex.ad.remoteconfig.local.DefaultsConfig;
import com.ralsadex.ad.remoteconfig.local.LocalConfig;
import com.ralsadex.ad.remoteconfig.statistic.IStatistic;
import com.ralsadex.ad.remoteconfig.statistic.StatisticApi;
import com.ralsadex.ad.remoteconfig.task.TaskManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 这里是云控的核心类，封装的比较简单
 */
public class AdRemoteConfig {
    private static final String TAG = "AdRemoteConfig";
    /**
     * Set once by init and never cleared; getInstance throws until then.
     */
    private static AdRemoteConfig instance;
    private Context context;
    private static final long DEFAULT_INTERVAL_MS = 1000L * 60 * 60 * 24; //默认拉取间隔为一天
    /**
     * Zero means unset, and getInterval then falls back to the one-day default.
     */
    private long intervalMillis;  //设置拉取间隔时间
    /**
     * Zero means not yet read; getLastCheckTime loads it lazily from CacheController.
     */
    private long lastCheckTime;  //最后一次拉取时间
    private Params params = new Params();   //广告部需要添加到请求里的参数
    /**
     * Guards against overlapping fetches; it is set before the task is posted and cleared in the
     * task's finally block.
     */
    private boolean requesting = false;
    private boolean enabled = false;

    private AdRemoteConfig(Context context) {
        this.context = context;
    }

    /**
     * 首先进行初始化
     *
     * @param context
     */
    public static synchronized void init(Context context) {
        if (instance == null) {
            // Later calls to init keep the first context and ignore the new one.
            instance = new AdRemoteConfig(context);
        }
    }

    public static AdRemoteConfig getInstance() {
        if (instance == null) {
            throw new RuntimeException("Please initialize first!");
        }
        return instance;
    }

    /**
     * 设置拉取云控时需要怕的额外的参数
     *
     * @param params
     */
    public void setParams(Params params) {
        this.params = params;
    }

    /**
     * apply the default config from the given resource id
     *
     * @param id
     */
    public synchronized void applyDefaults(final int id) {
        TaskManager.post(new Runnable() {
            @Override
            public void run() {
                List<Entry> entries = new DefaultsConfig().loadEntries(context, id);
                for (Entry entry : entries) {
                   // Only keys with no stored value are written, so values already fetched or
                   // saved win over the bundled defaults.
                   if(!LocalConfig.hasKey(context, entry.getKey())){
                       LocalConfig.setFlag(context, entry.getKey(), entry.getValue());
                   }
                }
            }
        });
    }

    /**
     * enable the debug of api
     *
     * @param debug
     */
    public void setDebug(boolean debug) {
        HttpApi.useTestServer = debug;
    }

    /**
     * enable the log when we need to debug
     *
     * @param verbose
     */
    public void setVerbose(boolean verbose) {
        HttpApi.logEnabled = verbose;
        StatisticApi.debugEnabled = verbose;
    }

    /**
     * apply config entries that are not stored locally yet
     */
    public synchronized void applyConfigEntries(final List<Entry> entries) {
        TaskManager.post(new Runnable() {
            @Override
            public void run() {
                for (Entry entry : entries) {
                    if (!LocalConfig.hasKey(context, entry.getKey())) {
                        LocalConfig.setFlag(context, entry.getKey(), entry.getValue());
                    }
                }
            }
        });
    }

    /**
     * enable auto check to update
     *
     * @param enabled
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * 返回最后一次拉去的时间
     *
     * @return
     */
    private long getLastCheckTime() {
        if (lastCheckTime == 0) {
            // If the cache also returns 0, isCheckDue compares the whole epoch time against the
            // interval, so the first check is always due.
            lastCheckTime = CacheController.getCacheTime(context);
        }
        return lastCheckTime;
    }

    /**
     * 当前时间距离最后一次拉取的时间是否大于默认时间
     * @return
     */
    private boolean isCheckDue() {
        // Example: with the one-day default (86,400,000 ms), a last check 25 hours ago gives
        // 90,000,000 > 86,400,000, so a fetch is due.
        return System.currentTimeMillis() - getLastCheckTime() > getInterval();
    }

    /**
     * the listener is called with true after the config was fetched and saved
     *
     * @param listener
     */
    public void checkForUpdates(final OnCompletedListener listener) {
        // The guards run in this order: disabled, not due, no network, already requesting; each
        // returns early without calling the listener.
        if (!enabled) {
            if (HttpApi.logEnabled) {
                Log.i("ad_config", "云控没有开启!");
            }
            return;
        }
        if (!isCheckDue()) {
            if (HttpApi.logEnabled) {
                Log.i("ad_config", "auto check too frequently!");
            }
            return;
        }
        if (!NetUtil.isNetworkAvailable(context)) {
            if (HttpApi.logEnabled) {
                Log.i("ad_config", "error:网络不可用");
            }
            return;
        }
        if (requesting){
            if (HttpApi.logEnabled) {
                Log.i("ad_config", " loding!");
            }
            return;
        }
        //标识正在拉取
        requesting = true;
        TaskManager.post(new Runnable() {
            @Override
            public void run() {
                try {
                    int ix = 1;
                    /**
                     * 默认最多拉取三次
                     */
                    List<String> keys = LocalConfig.getAllKeys(context);
                    // The post-increment checks 1, 2 and 3 before stepping, so there are at most
                    // three attempts; an exception from getConfigs ends the loop at once instead
                    // of retrying.
                    while (ix++ <= 3) {
                        List<Entry> entries = CloudService.getConfigs(context, keys, params);
                        //本地保存成功后中断拉取。
                        if (entries != null && !entries.isEmpty()) {
                            // Entries are saved before the report so reportAdConfig counts the
                            // freshly stored flags.
                            saveEntries(entries);
                            reportAdConfig();
                            if (listener != null) {
                                // The listener runs on the main thread, and only on success; an
                                // empty result or a failure never invokes it.
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onCompleted(true);
                                    }
                                });
                            }
                            break;
                        }
                    }
                } catch (Exception e) {
                    if (HttpApi.logEnabled) {
                        Log.i("ad_config", " 拉取失败 ：" + e.getMessage());
                    }
                } finally {
                    //拉取完之后标识状态为false
                    requesting = false;
                    // The check time is recorded even when every attempt failed, so the next fetch
                    // waits a full interval.
                    lastCheckTime = System.currentTimeMillis();
                    CacheController.saveCacheTime(context, lastCheckTime);
                }
            }
        });
    }

    /**
     *  统计键的个数
     */
    private void reportAdConfig() {
        HashMap<String, String> map = new HashMap<>();
        map.put("mcc", InfosUtil.getMcc(context));
        map.put("mnc", InfosUtil.getMnc(context));
        map.put("channel", InfosUtil.getSystemFlag(context));
        map.put("sdkVc", "1.0.1.7");
        map.put("network", NetUtil.getNetworkType(context));

        List<String> keys = LocalConfig.getAllKeys(context);
        for (String key : keys) {
            // Every stored key and its current flag go into the event map alongside the device
            // fields.
            map.put(key, "" + LocalConfig.getFlag(context, key));
        }
       // 开启的键的数量至少２个
        int num = 0;
        for (String key : keys) {
            if (LocalConfig.getFlag(context, key)) {
                num++;
            }
        }
        // "true" when at least two keys are on; for example flags a=true, b=false, c=true give num
        // 2 and "true".
        String report = String.valueOf(num >= 2);
        map.put("ad_config_report", report);
        StatisticApi.getInstance().onEvent("ad_config", map);
    }

    /**
     * add statistic like FirebaseAnalytics
     *
     * @param statistic
     */
    public void addStatistic(IStatistic statistic) {
        StatisticApi.getInstance().setDelegate(statistic);
    }

    /**
     * 设置拉取云控时间 有个默认时间
     *
     * @param hours
     */
    public void setIntervalHours(long hours) {
        // hours is a long, so the product does not overflow int; 12 hours gives 43,200,000 ms,
        // while 0 restores the one-day default.
        this.intervalMillis = hours * 1000 * 60 * 60;
    }

    /**
     * 获取拉取的时间间隔是多少
     *
     * @return
     */
    public long getInterval() {
        return intervalMillis == 0 ? DEFAULT_INTERVAL_MS : intervalMillis;
    }

    /**
     * get boolean value with key, by manually
     *
     * @param key
     * @return
     */
    public boolean getFlag(String key) {

        // The refresh runs in the background, so this returns the value stored now; a newly
        // fetched value shows only on a later call.
        checkForUpdates(null);  //一般这个地方，我们不需要额外的监听就要。
        return LocalConfig.getFlag(context, key);
    }


    /**
     * 传入键，传入回调监听
     *
     * @param key
     * @param listener
     * @return
     */
    public boolean getFlagAndRefresh(String key, OnCompletedListener listener) {
        // Like getFlag, but the listener is told when a refresh saves new flags; it is not called
        // if no fetch happens or none succeeds.
        checkForUpdates(listener);
        return LocalConfig.getFlag(context, key);
    }


    /**
     * 保存拉取到的键值对
     */
    private void saveEntries(List<Entry> entries) {
        // All flags are reset first, so keys missing from the fetched list do not keep values from
        // earlier fetches.
        LocalConfig.resetAllFlags(context);
        for (Entry entry : entries) {
            LocalConfig.setFlag(context, entry.getKey(), entry.getValue());
        }
    }

    public interface OnCompletedListener {
        /**
         * The success argument is always true from the code here, because failures skip the
         * callback.
         */
        void onCompleted(boolean success);
    }


}
