/*
 * Holds one process-wide config object that init(Context) must create before getInstance() is
 * used; otherwise getInstance() throws. Values live in LocalConfig. loadDefaults seeds keys from a
 * resource without overwriting stored ones. Once the cache period has passed, refreshConfig
 * fetches two key sets from CloudService on a worker thread and writes back only keys already
 * stored. Listeners hear results on the main thread, and getConfigValue reads the stored strings.
 */
package com.ralsadex.clean.plugin.config;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ralsadex.clean.plugin.config.cloud.CloudService;
import com.ralsadex.clean.plugin.config.cloud.HttpApi;
import com.ralsadex.clean.plugin.config.cloud.NotificationTextParams;
import com.ralsadex.clean.plugin.config.cloud.Params;
import com.ralsadex.clean.plugin.config.cloud.utils.NetUtil;
import com.ralsadex.clean.plugin.config.info.Entry;
import com.ralsadex.clean.plugin.config.local.CacheController;
import com.ralsadex.clean.plugin.config.local.DefaultsConfig;
import com.ralsadex.clean.plugin.config.local.LocalConfig;
import com.ralsadex.clean.plugin.task.TaskManager;

import java.util.List;

public class RemoteConfig {

    private static RemoteConfig instance;
    private Context context;
    private Params params = new Params();
    /**
     * Request parameters for the notification-text key set, which setParams does not replace.
     */
    private Params notificationParams = new NotificationTextParams();
    /**
     * Set before the worker is posted and cleared at the end of its run, so calls in between start
     * no second request.
     */
    private boolean requesting = false;
    /**
     * Whether the latest fetch saved at least one entry.
     */
    private boolean updated = false;

    public static synchronized void init(Context ctx) {
        if (instance == null) {
            instance = new RemoteConfig(ctx);
        }
    }

    public static RemoteConfig getInstance() {
        if (instance == null) {
            throw new RuntimeException("Please initialize first!");
        }
        return instance;
    }

    public RemoteConfig(Context ctx) {
        this.context = ctx;
    }

    /**
     * 自定义配置参数
     *
     * @param params user custom params
     */
    public void setParams(Params params) {
        // Replaces the parameters of the general /api/v1/config/keys request only.
        this.params = params;
    }

    /**
     * 加载默认值
     */
    public synchronized void loadDefaults(int resId) {
        DefaultsConfig controller = new DefaultsConfig();
        List<Entry> defaults = controller.loadEntries(context, resId);
        for (Entry e : defaults) {
            // Existing keys keep their stored value, so defaults only fill keys that are absent.
            if (!LocalConfig.contains(context, e.getKey())) {
                LocalConfig.setString(context, e.getKey(), e.getValue());
            }
        }
    }

    public void setLogEnabled(boolean enable) {
        HttpApi.debugLog = enable;
    }

    public interface OnCompletedListener {
        void onCompleted(boolean success);
    }

    /**
     * 开启http请求
     */
    public void refreshConfig(final OnCompletedListener listener) {
        long lastCacheTime = CacheController.getCacheTime(context);
        // Expiration is stored in hours; 12 hours becomes 12 * 1000 * 60 * 60 = 43,200,000 ms.
        long cacheExpiration = CacheController.getExpiration(context) * 1000L * 60L * 60L;
        boolean needRefresh = System.currentTimeMillis() - lastCacheTime > cacheExpiration;

        if (needRefresh && !requesting) {
            requesting = true;
            TaskManager.postToWorker(new Runnable() {
                @Override
                public void run() {
                    if (NetUtil.isNetworkAvailable(context)) {
                        // The general fetch runs first and calls the listener itself, so with
                        // network the listener is called once per fetch, twice in all.
                        fetchFromCloud(listener);
                        List<String> keys = LocalConfig.getDefaultKeys(context);
                        List<Entry> entries = CloudService.fetchConfig(context, keys, notificationParams, "/api/v1/commonConfig/keys");
                        saveEntries(entries);
                        updated = entries != null && entries.size() > 0;
                        if (listener != null) {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onCompleted(updated);
                                }
                            });
                        }
                        CacheController.clearCache(context);
                    } else {
                        if (HttpApi.debugLog)
                            Log.i("ad_config", "error:网络不可用");
                    }
                    requesting = false;
                }
            });
        }
    }

    private void fetchFromCloud(final OnCompletedListener listener) {
        // Uses every stored key, while refreshConfig's second fetch uses only the default keys.
        List<String> keys = LocalConfig.getAllKeys(context);
        List<Entry> entries = CloudService.fetchConfig(context, keys, params, "/api/v1/config/keys");
        saveEntries(entries);
        updated = entries != null && entries.size() > 0;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onCompleted(updated);
                }
            });
        }
    }

    /**
     * Takes hours; refreshConfig converts them to milliseconds.
     */
    public void setCacheExpiry(long hours) {
        CacheController.setExpiration(context, hours);
    }

    public boolean isUpdated() {
        return updated;
    }

    public String getConfigValue(String key) {
        return LocalConfig.getString(context, key);
    }

    public String getConfigValue(String key, OnCompletedListener onCompletedListener) {
        return LocalConfig.getString(context, key);
    }

    /**
     * A null list is ignored, and only keys already in LocalConfig are updated, so the server
     * cannot add new keys.
     */
    public void saveEntries(List<Entry> entries) {
        LocalConfig.init(context);
        if (entries != null) {
            for (Entry e : entries) {
                if (LocalConfig.contains(context, e.getKey())) {
                    LocalConfig.setString(context, e.getKey(), e.getValue());
                }
            }
        }
    }
}
