/*
 * Requests one interstitial ad for an ad unit and blocks the calling thread until the request
 * settles, then reports the outcome through an InterstitialAdCallback. call() runs loadAd(), which
 * goes through startRequest() to requestAd(). That method starts the load and then waits on a
 * one-permit semaphore, which the ad listener releases when a result arrives. The listener and the
 * wait loop share retryCount: LOAD_FINISHED marks a settled load, and any value above 1 ends the
 * wait. Loaded ads and failures other than code 3 are posted to the main thread, while code 2 is
 * reported directly on the waiting thread.
 */
package com.zalvilor.android.browser.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.ArrayMap;

import com.zalvilor.android.adsdk.ads.HkAdListener;
import com.zalvilor.android.adsdk.ads.HkInterstitialAd;
import com.wcc.framework.log.NLog;

import java.util.concurrent.Callable;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class InterstitialAdCallable implements Callable {
    private static final int AD_TYPE = 1;
    /**
     * Sets the length of one semaphore wait, and also the age past which a loaded ad is cached
     * without a callback.
     */
    public static final long TIMEOUT_MILLIS = 1000 * 20;
    private InterstitialAdCallback callback;
    private String adUnitId;
    private String keyName;
    private String adType;
    private final HkInterstitialAd interstitialAd;
    /**
     * This counter is shared by every instance, and requestAd decrements it when the wait loop
     * returns or is interrupted.
     */
    static AtomicInteger activeRequests = new AtomicInteger(0);
    /**
     * Maps an ad unit id to the time its network load began; it is shared by all instances and
     * guarded by synchronizing on the map itself.
     */
    static final ArrayMap<String, Long> pendingLoads = new ArrayMap<>();
    /**
     * This sentinel is put in retryCount once a result has settled, so the wait loop returns
     * without reporting a timeout.
     */
    private static final int LOAD_FINISHED = 10;
    private Handler handler;

    static final int NETWORK_ORIGIN = 1;

    private Context context;

    @Override
    public Object call() throws Exception {
        return loadAd();
    }

    InterstitialAdCallable(Context context, String adUnitId, String keyName, String adType
            , InterstitialAdCallback callback) {
        super();
        this.adUnitId = adUnitId;
        this.keyName = keyName;
        this.adType = adType;
        this.callback = callback;
        this.context = context;
        handler = new Handler(Looper.getMainLooper());
        interstitialAd = new HkInterstitialAd(context);
        interstitialAd.setAdUnitId(adUnitId);
    }

    /**
     * Clearing the callback suppresses any later result, because each delivery path checks
     * callback for null before calling it.
     */
    void detachCallback() {
        callback = null;
    }

    /**
     * Written by both the listener and the wait loop: it counts timeouts and code-3 failures, or
     * holds LOAD_FINISHED once a result has settled.
     */
    private int retryCount = 0;

    /**
     * Always returns null, because the ad arrives through the callback; the call blocks until
     * requestAd's wait loop ends.
     */
    public AdBean loadAd() throws Exception {
        startRequest();

        return null;
    }

    private void startRequest() {
        requestAd(adUnitId, keyName, adType);
    }

    private void requestAd(final String adUnitId, final String keyName, final String adType) {

        NLog.b("ADManager", "开始网络请求广告：%s", ADManager.getAdTypeName(adUnitId));
        // When the ad object already holds a loaded ad, nothing is requested and no callback
        // fires.
        if (!interstitialAd.isLoaded()) {
            synchronized (pendingLoads) {
                pendingLoads.put(adUnitId, System.currentTimeMillis());
            }
            // Starts with one permit, which the first tryAcquire takes at once; each later acquire
            // waits for a listener release or for the timeout.
            final Semaphore semaphore = new Semaphore(1);
            final long startTime = System.currentTimeMillis();
            final AdBean bean = new AdBean();

            String origin = String.valueOf(NETWORK_ORIGIN);
            String adSource = ADStatical.getAdSourceCode(null);

            bean.setKeyName(keyName);
            bean.setKeyName(keyName);
            bean.setAdId(adUnitId);
            bean.setAdType(adType);

            //请求
            ADStatical.logAdResult(adUnitId, keyName, origin, adType, adSource);

            interstitialAd.setAdListner(new HkAdListener() {

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();

                    long responseTime = System.currentTimeMillis() - startTime;

                    String origin = String.valueOf(NETWORK_ORIGIN);

                    long endTime = System.currentTimeMillis();
                    bean.setAd(interstitialAd);
                    String adSource = ADStatical.getAdSourceCode(bean.getAd());
                    bean.setLoadedTime(System.currentTimeMillis());
                    bean.setHasShow(false);

                    AdCache.getInstance().addSecondaryAd(bean);

                    ADStatical.logAdResultSource(adUnitId, keyName, origin, adType, String.valueOf(endTime - startTime),
                            adSource);

                    // A result that took 20 s or longer is still cached, but the method returns
                    // before releasing the semaphore or posting a callback, so the wait loop keeps
                    // running on its own timeouts.
                    if (responseTime >= TIMEOUT_MILLIS) {
                        ADStatical.logAdResultOrigin(adUnitId, keyName, origin
                                , adType, adSource, responseTime);
                        NLog.b("ADManager", "网络请求广告：%s，结果超时，存入缓存不做回调用", ADManager.getAdTypeName(adUnitId));
                        return;
                    } else {
                        NLog.b("ADManager", "网络请求广告：%s，结果成功", ADManager.getAdTypeName(adUnitId));
                        synchronized (pendingLoads) {
                            pendingLoads.remove(adUnitId);
                        }
                        // Setting LOAD_FINISHED before the release makes the loop return without
                        // its timeout report; the success result comes from the post below
                        // instead.
                        retryCount = LOAD_FINISHED;
                        semaphore.release();

                    }

                    // Posted to the main looper, so onInterstitialResult runs on the main thread.
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            if (callback != null) {
                                NLog.a("ADManager", "" + ADManager.getAdTypeName(adUnitId) + ".callback != null  ");
                                if (bean != null) {
                                    callback.onInterstitialResult(bean, 0);
                                } else {
                                    ADStatical.logAdResultNative(adUnitId, keyName, origin, adType, adSource);
                                    callback.onInterstitialResult(null, 5);
                                }

                            }
                        }
                    });
                }

                @Override
                public void onAdFailedLoad(int i) {
                    super.onAdFailedLoad(i);
                    NLog.b("ADManager", "网络请求广告：%s，结果失败， 错误码为： %s", ADManager.getAdTypeName(adUnitId), i);

                    synchronized (pendingLoads) {
                        pendingLoads.remove(adUnitId);
                    }
                    // Error code 3 is retried once: the first such failure moves retryCount from 0
                    // to 1 and reloads, and a second one pushes it to 2, which makes the wait loop
                    // report code 2.
                    if (i == 3) {
                        retryCount++;
                        if (retryCount <= 1) {
                            interstitialAd.loadAd(null);
                        }
                    } else {
                        retryCount = LOAD_FINISHED;

                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onInterstitialResult(null, -1);
                                    NLog.b("ADManager", "网络请求广告：%s，结果失败", ADManager.getAdTypeName(adUnitId));
                                }
                            }
                        });
                    }

                    // Released on every failure path, so the wait loop re-checks retryCount at
                    // once.
                    semaphore.release();

                    String errorCode = String.valueOf(i);
                    String origin = String.valueOf(NETWORK_ORIGIN);

                    ADStatical.logAdResultFail(adUnitId, keyName, origin, adType, errorCode);
                }

                @Override
                public void onAdShowed() {
                    NLog.b("ADManager", "网络广告展示：%s，", ADManager.getAdTypeName(adUnitId));
                    super.onAdShowed();
                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                }

                @Override
                public void onAdOpen() {
                    super.onAdOpen();

                }

                @Override
                public void onAdClosed() {

                    super.onAdClosed();
                }
            });
            // The listener is set first, so a result that comes at once is not missed.
            interstitialAd.loadAd(null);

            try {
                // Trace with no listener event: the first acquire takes the initial permit
                // (retryCount 0), so the loop keeps waiting. After 20 s it times out, retryCount
                // becomes 1 and the permit is put back. The loop re-acquires and waits again. A
                // second timeout makes the count 2, so the next pass reports code 2, about 40 s
                // after the load began.
                while (true) {
                    if (semaphore.tryAcquire(TIMEOUT_MILLIS, TimeUnit.MILLISECONDS)) {
                        if (retryCount > 1) {
                            activeRequests.decrementAndGet();
                            semaphore.release();
                            // Settled loads were already reported through the handler, so only the
                            // exhausted case reports here, on the waiting thread.
                            if (retryCount != LOAD_FINISHED) {
                                if (callback != null) {
                                    callback.onInterstitialResult(null, 2);
                                    NLog.b("ADManager", "网络请求广告：%s，结果超时", ADManager.getAdTypeName(adUnitId));
                                }
                            }
                            return;
                        }
                    } else {
                        retryCount++;
                        semaphore.release();
                    }
                }
            } catch (InterruptedException e) {
                // An interruption ends the wait with the counter decremented but no callback.
                activeRequests.decrementAndGet();
                NLog.b("ADManager", "网络请求广告：%s，结果异常", ADManager.getAdTypeName(adUnitId));
                NLog.b("ADManager", e);
            }

        }
    }
}
