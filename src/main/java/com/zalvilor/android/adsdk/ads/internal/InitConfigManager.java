/*
 * Fetches the SDK's init configuration from the server, keeps it fresh and falls back to the copy
 * stored in SharedPreferences. One shared instance holds the most recent Context through a
 * SoftReference. initConfig chooses between the stored config, kept under "space" and marked valid
 * by "is_init_config", and a fetch through initConfigData. The fetch callbacks parse the response
 * with JSONParser into the static space and notify the PostMan and the InitListener, then start a
 * periodic refetch on a one-thread scheduler every configFreqTime ms. When a fetch fails or
 * returns nothing, useLocalConfigCallback replays the stored config, or the listener gets an error
 * code that is also reported through EventTrace.
 */
package com.zalvilor.android.adsdk.ads.internal;

import android.content.Context;
import android.text.TextUtils;

import com.zalvilor.android.adsdk.BuildConfig;
import com.zalvilor.android.adsdk.ads.HkMobileAds;
import com.zalvilor.android.adsdk.ads.event.EventTrace;
import com.zalvilor.android.adsdk.ads.internal.report.RepoConfig;
import com.zalvilor.android.adsdk.ads.mediator.HawkAdPlatform;
import com.zalvilor.android.adsdk.ads.mediator.util.JsonPraseUtil;
import com.zalvilor.android.adsdk.ads.mediator.util.notify.PostMan;
import com.zalvilor.android.adsdk.ads.net.NoConnectionError;
import com.zalvilor.android.adsdk.ads.net.Response;
import com.zalvilor.android.adsdk.ads.net.ServerError;
import com.zalvilor.android.adsdk.ads.net.TimeoutError;
import com.zalvilor.android.adsdk.ads.net.VolleyError;
import com.zalvilor.android.adsdk.ads.util.L;
import com.zalvilor.android.adsdk.ads.util.SharedPreferenceUtils;
import com.zalvilor.android.adsdk.ads.util.Tools;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InitConfigManager {


    private static InitConfigManager sInitConfigManager;
    /**
     * Tag passed with every config request to OpenAPIClient.requestFunc.
     */
    private String ADSDK_REQUEST_TAG = "adSdk_request_tag";
    /**
     * Static and overwritten by every getInstance call; the referent may be cleared, so get() can
     * return null.
     */
    private static SoftReference<Context> mContextReference;
    private ScheduledExecutorService executorService;
    private String[] mUnitIds;
    private String appId;
    /**
     * URL of the last fetch that returned a body; the timer task and getSpace reuse it, or the
     * default levInit URL while it is null.
     */
    private String currentUrl;
    private TimerTask mTimerTask;
    /**
     * Latest config string, set from a parsed response or from the stored copy, and handed out by
     * getSpace.
     */
    public static String space;
    //广告位大小
    private int adWidth = 0, adHeight = 0;
    private PostMan mPostMan;
    /**
     * Period of the current schedule, starting at 86,400,000 ms (one day); a stored configFreqTime
     * that differs from it makes startInitConfigTimer rebuild the executor.
     */
    private long mConfigTime = 24 * 60 * 60 * 1000;
    /**
     * Volatile because the request callbacks clear it on another thread; while it is true, new
     * fetches are refused.
     */
    private volatile boolean isInitconfigLoading = false;
    private boolean initRequestSuccessed = false;


    /**
     * Only creates the task and the executor; nothing is scheduled until a fetch succeeds and
     * calls startInitConfigTimer.
     */
    private InitConfigManager() {
        initTimer();
    }

    /**
     * The Context is replaced even when the instance already exists, so the latest caller's
     * Context is used from then on.
     */
    public static InitConfigManager getInstance(Context context) {
        mContextReference = new SoftReference<>(context);
        if (sInitConfigManager == null) {
            synchronized (InitConfigManager.class) {
                if (sInitConfigManager == null) {
                    sInitConfigManager = new InitConfigManager();
                }
            }
        }
        return sInitConfigManager;
    }

    private void initTimer() {
        if (mTimerTask == null) {
            // The periodic refetch passes no listener, so its results reach callers only through
            // space and mPostMan. currentUrl is read each time the task runs.
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    //定时器执行，强制请求
                    initConfigData(mContextReference.get(), currentUrl == null ? "https://ads-api.example/poly/config/levInit" : currentUrl, null);
                }
            };
        }
        executorService = Executors.newScheduledThreadPool(1);
    }

    /**
     * Runs only after a config has been stored as valid. Example: stored configFreqTime 3,600,000
     * differs from the initial 86,400,000, so the old executor is shut down, a new one is made and
     * the shared start flag is cleared. The task is then scheduled every 3,600,000 ms and
     * mConfigTime becomes 3,600,000. A stored value of 0 still replaces the executor but schedules
     * nothing.
     */
    private void startInitConfigTimer() {
        if (mContextReference != null && executorService != null && mTimerTask != null &&
                SharedPreferenceUtils.getValueOfSharedPreferences(mContextReference.get(), "is_init_config", false)) {

            long configFreqTime = SharedPreferenceUtils.getValueOfSharedPreferences(mContextReference.get(), "configFreqTime", 0);

            try {
                // shutdown drops the old executor's periodic schedule, so the task never runs on
                // two executors at once.
                if (mConfigTime != configFreqTime) {
                    executorService.shutdown();
                    executorService = Executors.newScheduledThreadPool(1);
                    Constants.initTmerTaskStart = false;
                }

                // Constants.initTmerTaskStart is static and is also checked by the fetch callbacks
                // before they call this method.
                if (configFreqTime > 0 && !Constants.initTmerTaskStart) {
                    executorService.scheduleWithFixedDelay(mTimerTask, configFreqTime, configFreqTime, TimeUnit.MILLISECONDS);
                    Constants.initTmerTaskStart = true;
                    mConfigTime = configFreqTime;
                }
            } catch (Exception e) {
                L.e(e);
            }
        }
    }


    /**
     * Without a valid stored config the method always fetches. Otherwise it uses the cache only
     * while it is younger than configFreqTime. Example: with success at time t and a period of
     * 3,600,000, a call at t+1,000,000 uses the cache and one at t+4,000,000 fetches. A period of
     * 0 always fetches.
     */
    public void initConfig(String appId, String[] placementKeys, HkMobileAds.InitListener listener) {
        this.appId = appId;
        this.mUnitIds = placementKeys;

        if (!SharedPreferenceUtils.getValueOfSharedPreferences(mContextReference.get(), "is_init_config", false)) {
            initConfigData(mContextReference.get(), "https://ads-api.example/poly/config/levInit", listener);
        } else {

            long configFreqTime = SharedPreferenceUtils.getValueOfSharedPreferences(mContextReference.get(), "configFreqTime", 0);
            long configSuccessTime = SharedPreferenceUtils.getValueOfSharedPreferences(mContextReference.get(), "configSuccessTime", 0L);

            long currentTime = System.currentTimeMillis();

            JSONObject jsonObject = JsonPraseUtil.praseJsonStr(getExistsConfig());
            // The stored config must also parse as JSON to count as fresh.
            if ((currentTime - configSuccessTime) < configFreqTime && jsonObject != null) {
                //请求成功，直接返回数据
                L.i("request has success ,return the config data");
                L.i("initConfig: 配置缓存有效，使用缓存");
                useLocalConfigCallback(listener, -1);
            } else {
                //超过请求时间限制，重新请求
                initConfigData(mContextReference.get(), "https://ads-api.example/poly/config/levInit", listener);
            }
        }
    }

    /**
     * The first call for a new versionCode (stored appVersionCode defaults to -1) feeds the
     * bundled defaultConfig to JSONParser and then forces a fetch whatever the cache age. The same
     * versionCode takes the normal path above. Exceptions are only logged, and the listener may
     * then never be called.
     */
    public void initConfig(String appId, String[] placementKeys, HkMobileAds.InitListener listener, int versionCode, String
            defaultConfig) {
        this.appId = appId;
        this.mUnitIds = placementKeys;
        Constants.versionCode = versionCode;
        try {
            int originVersionCode = SharedPreferenceUtils.getValueOfSharedPreferences(mContextReference.get(), "appVersionCode", -1);
            if (versionCode != originVersionCode) {
                L.i("The default config data :" + defaultConfig);
                if (mContextReference != null || !TextUtils.isEmpty(defaultConfig)) {
                    JSONParser.getInstance().parserInitConfigData(appId, defaultConfig, mContextReference.get());
                }
                initConfigData(mContextReference.get(), "https://ads-api.example/poly/config/levInit", listener);
            } else {
                //非第一次打开该版本，走正常请求流程
                initConfig(appId, placementKeys, listener);
            }
        } catch (Exception e) {
            L.e(e);
        }
    }


    /**
     * Replays the stored config: it sets space, sends it to PostMan with 1000 and calls
     * onInitSuccess, then builds a summary for EventTrace. With no stored config the listener gets
     * failCode and nothing is reported.
     */
    private void useLocalConfigCallback(HkMobileAds.InitListener listener, int failCode) {
        String oldConfig = getExistsConfig();
        if (!TextUtils.isEmpty(oldConfig)) {
            space = oldConfig;
            initRequestSuccessed = true;
            if (mPostMan != null) {
                mPostMan.send(1000, oldConfig);
            }
            if (listener != null) {
                listener.onInitSuccess();
            }
            L.e("使用本地缓存配置");
            if (BuildConfig.DEBUG) {
                L.i_r(" config data :" + oldConfig);
            }
            JSONObject json = JsonPraseUtil.praseJsonStr(space);
            StringBuilder builder = null;
            List<String> level1DuAppList = null;
            List<String> ordersDuAppList = null;
            // The summary has the form "key:id-spaceKey-weight,...;key2:...". For example
            // {"a":{"levSdk":[{"id":3,"spaceKey":"k","weight":5}]}} gives "a:3-k-5". Missing
            // values default to id 0, spaceKey "" and weight -1.
            Iterator<String> iterator = json.keys();
            if (iterator != null) {
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    if (builder == null) {
                        builder = new StringBuilder();
                    } else {
                        builder.append(";");
                    }
                    builder.append(key);
                    builder.append(":");
                    JSONObject itemJson = json.optJSONObject(key);
                    int type = itemJson == null ? 0 : itemJson.optInt("type");
                    if (itemJson != null) {
                        JSONArray levSdkArrays = itemJson.optJSONArray("levSdk");
                        if (levSdkArrays != null && levSdkArrays.length() > 0) {
                            for (int i = 0; i < levSdkArrays.length(); i++) {
                                JSONObject itemSdkJson = null;
                                try {
                                    itemSdkJson = levSdkArrays.getJSONObject(i);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                if (itemSdkJson != null) {
                                    if (i > 0) {
                                        builder.append(",");
                                    }
                                    int id = itemSdkJson.optInt("id", 0);
                                    builder.append(id);
                                    builder.append("-");
                                    String spaceKey = itemSdkJson.optString("spaceKey", "");
                                    builder.append(itemSdkJson.optString("spaceKey", ""));
                                    builder.append("-");
                                    builder.append(itemSdkJson.optInt("weight", -1));
                                    // Space keys of BAIDU-platform entries are split into two
                                    // lists: entries under a type-6 key go to ordersDuAppList, all
                                    // others to level1DuAppList. Both lists stay null when no such
                                    // entry exists.
                                    if (id == HawkAdPlatform.PlatForms.BAIDU.id) {
                                        if (level1DuAppList == null) {
                                            level1DuAppList = new ArrayList<>();
                                        }
                                        if (ordersDuAppList == null) {
                                            ordersDuAppList = new ArrayList<>();
                                        }

                                        if (type == 6) {
                                            ordersDuAppList.add(spaceKey);
                                        } else {
                                            level1DuAppList.add(spaceKey);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // initDu gets the lists even when they are null, and the summary is reported with code
            // 1 after the listener has already been told of success.
            JSONParser.getInstance().initDu(mContextReference.get(), level1DuAppList, ordersDuAppList);
            EventTrace.getInstance(mContextReference.get(), false).repoEvent(new RepoConfig(builder == null ? null : builder
                    .toString(), 1));
        } else {
            if (listener != null) {
                listener.onInitFail(failCode);
                L.e("初始化失败，没有找到可用的 本地缓存配置");
            }
        }
    }

    /**
     * Returns the stored "space" string only when "is_init_config" is true and the string is
     * non-empty; otherwise it returns "", never null.
     */
    private String getExistsConfig() {
        String oldConfig = "";
        if (mContextReference != null) {
            boolean isSuccess = SharedPreferenceUtils.getValueOfSharedPreferences(mContextReference.get(), "is_init_config", false);
            String localConfid = SharedPreferenceUtils.getValueOfSharedPreferences(mContextReference.get(), "space", "");

            if (isSuccess && !TextUtils.isEmpty(localConfid)) {
                oldConfig = localConfid;
            }
        }
        return oldConfig;
    }

    /**
     * Synchronized with the loading flag, so at most one fetch is in flight. A second caller gets
     * onInitFail(20001) at once and no request is made.
     */
    private synchronized void initConfigData(final Context context, final String url, final HkMobileAds.InitListener initListener) {
        L.i("initConfig: 拉取配置信息");
        if (isInitconfigLoading) {
            if (initListener != null) {
                initListener.onInitFail(20001);
            }
        } else {
            Response.Listener<String> successListener = new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    // The flag is cleared first in both callbacks so that a fallback or a later
                    // timer run can fetch again.
                    isInitconfigLoading = false;
                    try {
                        L.i("init config response is : %1$s", response);
                        if (!TextUtils.isEmpty(response)) {
                            // space takes whatever the parser returns for a non-empty body, and
                            // that value goes to PostMan and getSpace.
                            space = JSONParser.getInstance().parserInitConfigData(appId, response, context);
                            if (TextUtils.isEmpty(space)) {
                                initRequestSuccessed = true;
                            }
                            if (mPostMan != null) {
                                mPostMan.send(1000, space);
                            }
                            // The URL is remembered only after a non-empty body, so later timer
                            // runs and getSpace calls reuse the last URL that answered.
                            currentUrl = url;
                            if (initListener != null) {
                                initListener.onInitSuccess();
                            }
                            if (!Constants.initTmerTaskStart) {
                                startInitConfigTimer();
                            }
                        } else {
                            // An empty body is reported as 10006, then the stored config is tried,
                            // and 10001 reaches the listener only if none exists.
                            EventTrace.getInstance(context, false).repoEvent(new RepoConfig(null, 10006));
                            L.i_r("init config response is null");
                            useLocalConfigCallback(initListener, 10001);
                        }
                    } catch (Exception e) {
                        L.e(e);
                        // A parse or callback exception falls back to the stored config, with
                        // 10002 reaching the listener only if none exists.
                        useLocalConfigCallback(initListener, 10002);
                    }
                }
            };

            Response.ErrorListener errorListener = new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    isInitconfigLoading = false;
                    try {
                        if (error != null && error.networkResponse != null && error.networkResponse.data != null) {
                            L.e_r("init config response error : %1$s", new String(error.networkResponse.data));
                        }
                        // When a stored config exists, any network error is hidden: the timer is
                        // started and the listener is told of success.
                        String oldConfig = getExistsConfig();
                        if (!TextUtils.isEmpty(oldConfig)) {
                            if (!Constants.initTmerTaskStart) {
                                startInitConfigTimer();
                            }
                            useLocalConfigCallback(initListener, -1);
                        } else {
                            if (error != null && error.networkResponse != null && error.networkResponse.data != null) {
                                // A body that is not JSON, or has no code, is reported as 10006.
                                JSONObject object = JsonPraseUtil.praseJsonStr(new String(error.networkResponse.data));
                                // A JSON error body with a "code" passes that code on, e.g.
                                // {"code":123} gives onInitFail(123) and a RepoConfig report with
                                // 123.
                                if (object != null && object.has("code")) {
                                    int errorCode = object.getInt("code");
                                    if (initListener != null) {
                                        initListener.onInitFail(errorCode);
                                    }

                                    EventTrace.getInstance(context, false).repoEvent(new RepoConfig(null, errorCode));
                                } else {
                                    if (initListener != null) {
                                        initListener.onInitFail(10006);
                                    }
                                    EventTrace.getInstance(context, false).repoEvent(new RepoConfig(null, 10006));
                                }
                            } else if (error != null) {
                                L.e_r("init config response error : %1$s", error.getClass().getName());
                                if (initListener != null) {
                                    // Without a body the error class picks the code:
                                    // NoConnectionError 10004, TimeoutError 10005, ServerError
                                    // 10006, any other 10003. These are reported only when a
                                    // listener was given.
                                    if (error instanceof NoConnectionError) {
                                        initListener.onInitFail(10004);
                                        EventTrace.getInstance(context, false).repoEvent(new RepoConfig(null, 10004));
                                    } else if (error instanceof TimeoutError) {
                                        initListener.onInitFail(10005);
                                        EventTrace.getInstance(context, false).repoEvent(new RepoConfig(null, 10005));
                                    } else if (error instanceof ServerError) {
                                        initListener.onInitFail(10006);
                                        EventTrace.getInstance(context, false).repoEvent(new RepoConfig(null, 10006));
                                    } else {
                                        initListener.onInitFail(10003);
                                        EventTrace.getInstance(context, false).repoEvent(new RepoConfig(null, 10003));
                                    }
                                }
                            } else {
                                // A null error is only reported as 10006, and the listener is not
                                // called.
                                EventTrace.getInstance(context, false).repoEvent(new RepoConfig(null, 10006));
                            }
                        }
                    } catch (Exception e) {
                        L.e(e);
                    }
                }
            };
            Map<String, String> params = new HashMap<>();
            StringBuilder sb = new StringBuilder();
            // Placement keys are joined with commas, e.g. ["a","b","c"] gives spaceId "a,b,c";
            // null or empty gives "".
            if (mUnitIds != null && mUnitIds.length > 0) {
                for (int i = 0; i < mUnitIds.length; i++) {
                    sb.append(mUnitIds[i]);
                    if (i < mUnitIds.length - 1) {
                        sb.append(",");
                    }
                }
            }
            long configStartTime = SharedPreferenceUtils.getValueOfSharedPreferences(mContextReference.get(), "configFirstSuccessTime", 0L);
            int intervalTime = 0;
            if (configStartTime > 0) {
                // Whole days since the first successful config, by integer division: 2.5 days of
                // milliseconds gives 2, and no stored time gives 0.
                intervalTime = (int) ((System.currentTimeMillis() - configStartTime) / (24 * 60 * 60 * 1000));
            }
            params.put("intervalTime", String.valueOf(intervalTime <= 0 ? 0 : intervalTime));
            params.put("appId", appId == null ? "NIL" : appId);
            params.put("verifyKey", SharedPreferenceUtils.getValueOfSharedPreferences(
                    context, "verifykey", ""));
            params.put("spaceId", sb.toString());
            params.put("adW", String.valueOf(adWidth));
            params.put("adH", String.valueOf(adHeight));
            // Added last, so any default parameter with the same name replaces the value set
            // above.
            params.putAll(Tools.getDefaultParams(mContextReference.get()));
            if (!TextUtils.isEmpty(url)) {
                // The flag is set only when a request is really sent. With an empty url nothing is
                // sent and the listener is never called.
                isInitconfigLoading = true;
                OpenAPIClient.getInstance(context).requestFunc(context, 1, ADSDK_REQUEST_TAG, url, successListener, errorListener, params, true);
            } else {
                L.i("url is null");
            }
        }
    }

    /**
     * Registers the PostMan that later fetches and replays notify with 1000. When space is still
     * empty, a fetch starts with no listener and "" is returned at once, so the config arrives
     * only through that PostMan.
     */
    public String getSpace(PostMan mPostMan) {
        this.mPostMan = mPostMan;

        if (TextUtils.isEmpty(space)) {
            initConfigData(mContextReference.get(), currentUrl == null ? "https://ads-api.example/poly/config/levInit" : currentUrl, null);
            return "";
        }
        return space;
    }

    /**
     * Null until initConfig has been called.
     */
    public String getAppId() {
        return appId;
    }

}
