/*
 * Requests native and interstitial ads by ad unit id. It serves from AdCache when possible and
 * otherwise submits a NativeAdCallable or InterstitialAdCallable to one of two pools of three
 * threads. Callers get a callback code: 3 when there is no network, 1 for a cached ad, 4 when the
 * same unit was requested within the last 20 seconds; any other codes come from the callables. It
 * also schedules each cached ad's removal at AdCache.MAX_AGE_MILLIS and then refills the shared
 * public native or interstitial cache when its remote switch is on.
 */
package com.zalvilor.android.browser.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zalvilor.android.adsdk.ads.HKNativeAd;
import com.zalvilor.android.browser.app.Browser;
import com.zalvilor.android.browser.util.NetworkUtils;
import com.wcc.framework.log.NLog;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ADManager {
    public static final String LOG_TAG = "ADManager";
    /**
     * Fixed pools keep their three threads for the life of the process. Extra tasks wait in the
     * queue.
     */
    private final static ExecutorService nativeExecutor = Executors.newFixedThreadPool(3);
    private final static ExecutorService interstitialExecutor = Executors.newFixedThreadPool(3);
    /**
     * Holds only the most recently submitted native task. Earlier ones are out of reach of
     * cancelTasks.
     */
    private static NativeAdCallable nativeAdTask;
    private static ADManager instance = new ADManager();
    private static InterstitialAdCallable interstitialAdTask;
    /**
     * The main-thread handler is passed to each NativeAdCallable and runs the delayed
     * cache-refresh runnables, so the shared adIds lists are edited on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static ADManager getInstance() {
        return instance;
    }

    /**
     * @param adId 广告id
     */
    static String getAdTypeName(String adId) {
        // Used only for log text. An unknown id yields "", and a null adId throws
        // NullPointerException from the string switch.
        String message = "";
        switch (adId) {
            case "99678ab612b743558c0100cc4edec573":
                message = "闪屏原生广告";
                break;
            case "e1a277884b4143699d6b75402acf1afd":
                message = "闪屏插屏广告";
                break;
            case "8b21416da7f841169792d57ea01ab99e":
                message = "主页广告";
                break;
            case "d94f97d18d8c48e0bc4dbaea5916495d":
                message = "加速页面原生广告";
                break;
            case "01e7603fe3234185add5f02b7b9e5336":
                message = "加速页面插屏广告";
                break;
            case "c38d7cb68c7f49338ac8646577b316a4":
                message = "原生广告公共缓存";
                break;
            case "a583a22106e64391af4406d536bf9870":
                message = "插屏广告公共缓存";
                break;
        }
        return message;
    }

    /**
     * 加载 ad task
     *
     * @param adUnitId  广告 id
     * @param paramKey  对应广告开关的key 可参考{@link com.zalvilor.android.browser.ad.ADConfigConstant}
     * @param type      标注广告类型 可参考{@link com.zalvilor.android.browser.ad.ADConfigConstant}
     */
    public void loadNativeAd(final Context context, String adUnitId, String paramKey,
                             final String type, NativeAdCallback callback) {
        NLog.debug(LOG_TAG, "开始请求的广告页面:%s", getAdTypeName(adUnitId));
        // Checked before the cache, so no cached ad is served while offline.
        if (!NetworkUtils.isNetworkAvailable()) {
            NLog.e(LOG_TAG, "network unavailable");
            if (callback != null) {
                callback.onResult(null, 3);
            }
            return;
        }

        AdBean adBean = AdCache.getInstance().pollAd(adUnitId);

        // With a null callback, a non-null bean is not handed out. Execution goes on to the
        // throttle check and may start a new load.
        if (adBean != null && callback != null) {
            NLog.debug(LOG_TAG, "从缓存获取到了广告:%s，该缓存生成者为：%s ", getAdTypeName(adUnitId),
                    getAdTypeName(adBean.getAdId()));
            callback.onResult(adBean, 1);
            return;
        }

        // A stored time within 20 000 ms of now blocks the request, boundary included. Example:
        // stored at 100 000, a request at 115 000 gives 15 000 ≤ 20 000, so code 4; a request at
        // 121 000 goes through. This method reads the map but never writes it.
        Long lastLoadTime = NativeAdCallable.pendingLoads.get(adUnitId);
        if (lastLoadTime != null && System.currentTimeMillis() - lastLoadTime <= 20 * 1000) {
            if (callback != null) {
                NLog.debug(LOG_TAG, "%s请求被限制", getAdTypeName(adUnitId));
                callback.onResult(null, 4);
            }
            return;
        }

        // The application context is passed to the ad, so the task does not hold the caller's
        // Context.
        nativeAdTask = new NativeAdCallable(HKNativeAd.newInstance(context.getApplicationContext(),
                adUnitId), mainHandler, adUnitId, paramKey, type, callback);
        nativeExecutor.submit(nativeAdTask);
    }

    /**
     * Static, unlike loadNativeAd. It reads pollSecondaryAd and reports through onInterstitialResult, with
     * the same codes and throttle.
     */
    public static void loadInterstitialAd(final Context context, String adUnitId, String paramKey,
                                          final String type, InterstitialAdCallback callback) {
        NLog.debug(LOG_TAG, "开始请求的广告页面:%s", getAdTypeName(adUnitId));
        if (!NetworkUtils.isNetworkAvailable()) {
            NLog.e(LOG_TAG, "network unavailable");
            if (callback != null) {
                callback.onInterstitialResult(null, 3);
            }
            return;
        }

        AdBean adBean = AdCache.getInstance().pollSecondaryAd(adUnitId);

        if (adBean != null && callback != null) {
            NLog.debug(LOG_TAG, "从缓存获取到了广告:%s，该缓存生成者为：%s ", getAdTypeName(adUnitId),
                    getAdTypeName(adBean.getAdId()));
            callback.onInterstitialResult(adBean, 1);
            return;
        }

        Long lastLoadTime = InterstitialAdCallable.pendingLoads.get(adUnitId);
        if (lastLoadTime != null && System.currentTimeMillis() - lastLoadTime <= 20 * 1000) {
            if (callback != null) {
                NLog.debug(LOG_TAG, "%s请求被限制", getAdTypeName(adUnitId));
                callback.onInterstitialResult(null, 4);
            }
            return;
        }

        // Unlike the native path, the caller's context is passed on as given.
        interstitialAdTask = new InterstitialAdCallable(context, adUnitId, paramKey, type, callback);
        interstitialExecutor.submit(interstitialAdTask);

    }

    /**
     * Only the latest task of each kind is detached. Earlier or queued tasks keep their callbacks,
     * and nothing is removed from the executors.
     */
    public void cancelTasks() {
        if (nativeAdTask != null) {
            nativeAdTask.detachCallback();
        }
        if (interstitialAdTask != null) {
            interstitialAdTask.detachCallback();
        }
    }

    /**
     * The delay is MAX_AGE_MILLIS minus the ad's current age. An ad 10 minutes old fires after
     * MAX_AGE minus 10 minutes. An older ad gives a negative delay, which Handler runs at once.
     * createdAt 0 gives MAX_AGE minus the current epoch time, so it also runs at once.
     */
    public void scheduleNativeCacheRefresh(final AdBean bean, final ArrayList<String> adIds, final long createdAt) {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // createdAt 0 means there is no ad to expire: removal is skipped and the public
                // cache is requested directly.
                if (createdAt != 0) {
                    AdCache.getInstance().getPrimaryAds().remove(bean);
                    if (adIds.contains(bean.getAdId())) {
                        adIds.remove(bean.getAdId());
                    }
                    // No refill is requested while the public native unit id is still in adIds.
                    // Adding it there stops further public-cache requests from this path.
                    if (!adIds.contains("c38d7cb68c7f49338ac8646577b316a4")) {
                        requestPublicNativeCache();
                    }
                } else {
                    requestPublicNativeCache();
                }
            }
        }, AdCache.MAX_AGE_MILLIS - (System.currentTimeMillis() - createdAt));

    }

    /**
     * Same as the native refresh, but removes from the secondary list and refills the public
     * interstitial unit.
     */
    public void scheduleInterstitialCacheRefresh(final AdBean bean, final ArrayList<String> adIds, final long createdAt) {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (createdAt != 0) {
                    AdCache.getInstance().getSecondaryAds().remove(bean);
                    if (adIds.contains(bean.getAdId())) {
                        adIds.remove(bean.getAdId());
                    }
                    if (!adIds.contains("a583a22106e64391af4406d536bf9870")) {
                        requestPublicInterstitialCache();
                    }
                } else {
                    requestPublicInterstitialCache();
                }
            }
        }, AdCache.MAX_AGE_MILLIS - (System.currentTimeMillis() - createdAt));

    }

    /**
     * Skips the network check and the 20-second throttle in loadNativeAd, and passes a null
     * callback. The result is not delivered to any caller.
     */
    private void requestPublicNativeCache() {
        NLog.debug(LOG_TAG, "开始请求原生公共缓存,开关是否打开 %s", ADCloudControl.isNativePublicAdEnabled());
        if (ADCloudControl.isNativePublicAdEnabled()) {
            nativeAdTask = new NativeAdCallable(HKNativeAd.newInstance(Browser.applicationContext, "c38d7cb68c7f49338ac8646577b316a4"),
                    mainHandler, "c38d7cb68c7f49338ac8646577b316a4", ADConfigConstant.NATIVE_PUBLIC_CONFIG_KEY, "1", null);
            nativeExecutor.submit(nativeAdTask);
            ADStatical.logAdPv("c38d7cb68c7f49338ac8646577b316a4",
                    ADConfigConstant.NATIVE_PUBLIC_CONFIG_KEY, String.valueOf(4));
        }
    }

    /**
     * Skips the network check and the throttle, like the native refill. It uses the application
     * context and a null callback.
     */
    private void requestPublicInterstitialCache() {
        NLog.debug(LOG_TAG, "开始请求插屏公共缓存开关是否打开 %s", ADCloudControl.isScreenPublicAdEnabled());
        if (ADCloudControl.isScreenPublicAdEnabled()) {
            interstitialAdTask = new InterstitialAdCallable(Browser.applicationContext, "a583a22106e64391af4406d536bf9870",
                    ADConfigConstant.SCREEN_PUBLIC_CONFIG_KEY, "2", null);
            interstitialExecutor.submit(interstitialAdTask);
            ADStatical.logAdPv("a583a22106e64391af4406d536bf9870",
                    ADConfigConstant.SCREEN_PUBLIC_CONFIG_KEY, String.valueOf(4));
        }
    }


}
