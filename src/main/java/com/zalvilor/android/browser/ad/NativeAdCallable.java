/*
 * Loads one native ad through a caller-supplied HKNativeAd and blocks the calling thread until the
 * request settles, then reports to an AdCallback. call() leads through loadAd() and startRequest()
 * to requestAd(). That method installs the listener and then issues each load from its wait loop,
 * so a timeout or an error-code-3 failure triggers a fresh load. The listener and the loop
 * coordinate through a one-permit semaphore and retryCount. A loaded ad is cached and then posted
 * to the caller's handler with code 0.
 */
package com.zalvilor.android.browser.ad;

import android.os.Handler;
import android.util.ArrayMap;

import com.zalvilor.android.adsdk.ads.HKNativeAd;
import com.zalvilor.android.adsdk.ads.mediator.HawkAdRequest;
import com.zalvilor.android.adsdk.ads.mediator.HkNativeAdListener;
import com.wcc.framework.log.NLog;

import java.util.concurrent.Callable;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class NativeAdCallable implements Callable {
    private static final int AD_TYPE = 1;
    /**
     * Sets the length of one wait for a listener event before the loop counts a timeout and
     * reloads.
     */
    public static final long TIMEOUT_MILLIS = 1000 * 20;
    private AdCallback callback;
    private String adId;
    private String keyName;
    private String adType;
    private HKNativeAd nativeAd;
    /**
     * Holds the start time of each in-flight load, keyed by ad id; it is guarded by synchronizing
     * on the map itself.
     */
    static final ArrayMap<String, Long> pendingLoads = new ArrayMap<>();
    private static final int LOAD_FINISHED = 10;
    private Handler handler;

    static final int NETWORK_ORIGIN = 1;


    @Override
    public Object call() throws Exception {
        return loadAd();
    }

    /**
     * The handler comes from the caller, so results run on the thread of its looper.
     */
    NativeAdCallable(HKNativeAd nativeAd, Handler handler, String adId, String keyName, String adType, AdCallback callback) {
        super();
        this.adId = adId;
        this.keyName = keyName;
        this.adType = adType;
        this.callback = callback;
        this.nativeAd = nativeAd;
        this.handler = handler;
    }

    /**
     * After this, posted results and the timeout report are dropped, because each one checks
     * callback for null.
     */
    void detachCallback() {
        callback = null;
    }

    /**
     * Starts at 0, is raised by timeouts and code-3 failures, and is set to LOAD_FINISHED once a
     * result settles; any value above 1 ends the wait loop.
     */
    private int retryCount = 0;

    /**
     * Always returns null, because the result comes through the callback after requestAd's loop
     * ends.
     */
    public AdBean loadAd() throws Exception {
        startRequest();
        return null;
    }

    private void startRequest() {
        requestAd(adId, keyName, adType);
    }

    private void requestAd(final String adId, final String keyName, final String adType) {
        NLog.b("ADManager", "开始网络请求广告：%s", ADManager.getAdTypeName(adId));

        synchronized (pendingLoads) {
            pendingLoads.put(adId, System.currentTimeMillis());
        }

        final long startTime = System.currentTimeMillis();
        final Semaphore semaphore = new Semaphore(1);

        // This bean only feeds the request log below, and it is logged before any field is set on
        // it.
        final AdBean adBean = new AdBean();
        ADStatical.logAdResult(adId, keyName, String.valueOf(adBean.getOrigin()), adType, ADStatical.getAdSourceCode(adBean.getAd()));

        nativeAd.setNativeAdListener(new HkNativeAdListener() {
            @Override
            public void onNativeAdLoaded(Object o) {
                long responseTime = System.currentTimeMillis() - startTime;
                // A fresh bean shadows the outer one, and this is the bean that gets cached and
                // delivered.
                AdBean adBean = new AdBean();
                adBean.setAd(nativeAd.getAd());
                adBean.setAdId(adId);
                adBean.setHkNativeAd(nativeAd);
                adBean.setLoadedTime(System.currentTimeMillis());
                adBean.setOrigin(NETWORK_ORIGIN);
                final String type = ADStatical.getAdSourceCode((Object)nativeAd.getAd());
                adBean.setType(type);
                adBean.setRemoveId(adId);
                adBean.setKeyName(keyName);
                adBean.setAdType(adType);

                AdCache.getInstance().addToCache(adBean);

                String origin = String.valueOf(adBean.getOrigin());
                String adSource = ADStatical.getAdSourceCode(adBean.getAd());
                long endTime = System.currentTimeMillis();

                /**
                 * 渠道对应的Ad广告状态统计
                 */
                ADStatical.logAdResultSource(adId, keyName, origin, adType, String.valueOf(endTime - startTime),
                        adSource);

                NLog.b("ADManager", "网络请求广告：%s，结果成功", ADManager.getAdTypeName(adId));
                synchronized (pendingLoads) {
                    pendingLoads.remove(adId);
                }
                // LOAD_FINISHED makes the loop return without the timeout report; delivery happens
                // through the post below.
                retryCount = LOAD_FINISHED;
                semaphore.release();

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            NLog.a("ADManager", "" + ADManager.getAdTypeName(adId) + ".callback != null");
                            callback.onResult(adBean, 0);
                            NLog.a("ADManager", "" + ADManager.getAdTypeName(adId) + "请求结果不为空");
                        } else {
                            NLog.a("ADManager", "" + ADManager.getAdTypeName(adId) + ".callback = null");
                        }
                    }
                });
            }

            @Override
            public void onNativeAdFailed(int i) {
                synchronized (pendingLoads) {
                    pendingLoads.remove(adId);
                }
                // Code 3 only bumps retryCount; the loop then reloads while the count is 1, or
                // reports code 2 once it reaches 2.
                if (i == 3) {
                    retryCount++;
                } else {
                    retryCount = LOAD_FINISHED;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onResult(null, -1);
                                NLog.b("ADManager", "网络请求广告：%s，结果失败", ADManager.getAdTypeName(adId));
                            }
                        }
                    });
                }
                // Released on every failure path, so the loop reacts at once.
                semaphore.release();

                String errorCode = String.valueOf(i);
                String origin = String.valueOf(NETWORK_ORIGIN);

                ADStatical.logAdResultFail(adId, keyName, origin, adType, errorCode);
            }

            @Override
            public void onAdClick() {

                // A click is only logged to statistics, and the callback is not told.
                String adSource = ADStatical.getAdSourceCode(nativeAd.getAd());
                String origin = String.valueOf(NETWORK_ORIGIN);
                String showType = String.valueOf(AD_TYPE);

                ADStatical.logAdClick(adId, keyName, adType, origin, adSource,
                        showType);
            }

        });
        try {
            // Trace: the first acquire takes the initial permit with retryCount 0, so the first
            // load is issued. A 20 s timeout raises the count to 1 and returns the permit, so the
            // loop re-acquires and issues a second load. Another timeout gives 2, and the next
            // pass reports code 2, roughly 40 s after the start.
            while (true) {
                if (semaphore.tryAcquire(TIMEOUT_MILLIS, TimeUnit.MILLISECONDS)) {
                    if (retryCount > 1) {
                        semaphore.release();
                        // Settled loads were already reported through the handler, so only
                        // exhausted retries report here, directly on the waiting thread.
                        if (retryCount != LOAD_FINISHED) {
                            if (callback != null) {
                                callback.onResult(null, 2);
                                NLog.b("ADManager", "网络请求广告：%s，结果超时", ADManager.getAdTypeName(adId));
                            }
                        }
                        return;
                    }
                    nativeAd.loadAd(new HawkAdRequest());
                } else {
                    retryCount++;
                    semaphore.release();
                }
            }
        } catch (InterruptedException e) {
            // An interruption ends the wait with only a log entry and no callback.
            NLog.b("ADManager", "网络请求广告：%s，结果异常", ADManager.getAdTypeName(adId));
            NLog.b("ADManager", e);

        }
    }
}
