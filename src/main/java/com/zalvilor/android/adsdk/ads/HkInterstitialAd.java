/*
 * Loads and shows one interstitial through a waterfall of ad platforms. loadAd keeps the request
 * and starts the tactics object, which calls back load for each platform entry to try. loadFrom
 * builds that entry's adapter, drops the previous adapter, starts a fresh session id and timer,
 * reports a request and asks the adapter for an ad. Load results are acted on only when they come
 * from the adapter currently held. A failure is reported and handed back to the tactics object,
 * whose onLoadFail decides whether the listener hears of it. Every report goes through EventTrace
 * and carries the session id current when it is built.
 */
package com.zalvilor.android.adsdk.ads;

import android.content.Context;
import android.os.Bundle;

import com.zalvilor.android.adsdk.ads.core.ErrorCodeUtils;
import com.zalvilor.android.adsdk.ads.event.EventTrace;
import com.zalvilor.android.adsdk.ads.internal.report.RepoClick;
import com.zalvilor.android.adsdk.ads.internal.report.RepoClose;
import com.zalvilor.android.adsdk.ads.internal.report.RepoFailed;
import com.zalvilor.android.adsdk.ads.internal.report.RepoRequest;
import com.zalvilor.android.adsdk.ads.internal.report.RepoShow;
import com.zalvilor.android.adsdk.ads.internal.report.RepoSuccess;
import com.zalvilor.android.adsdk.ads.internal.report.ReportEvent;
import com.zalvilor.android.adsdk.ads.mediator.HawkAdRequest;
import com.zalvilor.android.adsdk.ads.mediator.TacticsInterstitial;
import com.zalvilor.android.adsdk.ads.mediator.iadapter.BannerInterstitialAdapter;
import com.zalvilor.android.adsdk.ads.mediator.iadapter.BaseAdAdapter;
import com.zalvilor.android.adsdk.ads.mediator.iadapter.HawkAdapterListener;
import com.zalvilor.android.adsdk.ads.mediator.iadapter.HawkBaseAdapter;
import com.zalvilor.android.adsdk.ads.mediator.platform.PlatformInfo;

import java.util.UUID;

/**
 * One interstitial ad unit. loadAd walks the unit's platforms from the stored config
 * (TacticsInterstitial) until one loads; show() then shows it.
 */
public class HkInterstitialAd {
    /** Type code of interstitial ads in the reports. */
    private static final int TYPE_CODE = 2;

    private final Context context;
    /**
     * Set by setAdUnitId and read by loadAd and by every report.
     */
    private String unitId;
    private HkAdListener listener;
    /**
     * Kept from loadAd so that loadFrom can hand the same request to each adapter the waterfall
     * tries.
     */
    private HawkAdRequest request;
    /**
     * The adapter of the latest attempt; adapter callbacks compare their own loader with it to
     * tell a current result from a superseded one.
     */
    private BannerInterstitialAdapter adapter;
    /**
     * Read when each report is built, so reports carry the id of the latest attempt, including
     * reports made by callbacks of an older adapter.
     */
    private String sessionId;
    /**
     * Start of the current attempt; the success report carries the elapsed time, e.g. started at
     * 1000 ms and loaded at 1350 ms gives 350.
     */
    private long startTime;

    /**
     * Connects the waterfall to this ad: load tries one platform, onError passes its code
     * unchanged to the listener, and onTimeout counts a slow platform as failed.
     */
    private final TacticsInterstitial tactics = new TacticsInterstitial() {
        @Override
        public void load(PlatformInfo info) {
            loadFrom(info);
        }

        @Override
        public void onError(int errorCode) {
            if (listener != null) {
                listener.onAdFailedLoad(errorCode);
            }
        }

        @Override
        public void onTimeout(PlatformInfo info) {
            // A timeout is reported with error code 2, and the listener gets code 2 only once
            // isAllFail holds, so earlier timeouts stay silent.
            report(new RepoFailed(info.getPlatformId(), 2, unitId, info.getPlacementId(), sessionId, TYPE_CODE, info.isReport()));
            if (isAllFail() && listener != null) {
                listener.onAdFailedLoad(2);
            }
        }
    };

    public HkInterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setAdListner(HkAdListener listener) {
        this.listener = listener;
    }

    /**
     * False before any attempt has made an adapter; otherwise the answer comes from the current
     * adapter.
     */
    public boolean isLoaded() {
        return adapter != null && adapter.isLoaded();
    }

    public void loadAd(HawkAdRequest request) {
        this.request = request;
        // Returns at once; results arrive later through the tactics callbacks and the adapter
        // listener.
        tactics.excute(context, unitId, null);
    }

    public void show() {
        // Does nothing before any adapter exists, and it does not check isLoaded first.
        if (adapter != null) {
            adapter.showInterstitial();
        }
    }

    private void loadFrom(final PlatformInfo info) {
        final BannerInterstitialAdapter loader;
        try {
            // Any exception here, including a failed cast or a null class, counts as a load
            // failure with code 0, so the waterfall moves on through failed.
            loader = (BannerInterstitialAdapter) info.getAdapterClass().newInstance();
        } catch (Exception e) {
            failed(info, 0);
            return;
        }
        // The previous adapter is destroyed before the new one replaces it, so only one adapter is
        // held at a time.
        if (adapter instanceof HawkBaseAdapter) {
            ((HawkBaseAdapter) adapter).onDestroy();
        }
        adapter = loader;
        // Both values are reset before the listener is attached and the request is reported, so
        // the request report of this attempt already uses them.
        sessionId = UUID.randomUUID().toString();
        startTime = System.currentTimeMillis();
        ((HawkBaseAdapter) loader).setHawkAdapterListener(new HawkAdapterListener() {
            @Override
            public void onAdLoaded(BaseAdAdapter a) {
                // A load from an adapter that has been replaced is ignored, so a late success
                // cannot signal a second load.
                if (loader != adapter) {
                    return;
                }
                // The tactics object learns of the load before the success report and the listener
                // call.
                tactics.onAdLoaded();
                report(new RepoSuccess(info.getPlatformId(), unitId, info.getPlacementId(), sessionId,
                        System.currentTimeMillis() - startTime, TYPE_CODE, info.isReport()));
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }

            @Override
            public void onAdFailedToLoad(BaseAdAdapter a, int errorCode) {
                if (loader == adapter) {
                    failed(info, errorCode);
                }
            }

            @Override
            public void onAdOpened(BaseAdAdapter a) {
                // Show, close and click callbacks do not check for the current adapter; they
                // report whatever comes.
                report(new RepoShow(info.getPlatformId(), unitId, info.getPlacementId(), sessionId, TYPE_CODE));
                if (listener != null) {
                    listener.onAdShowed();
                }
            }

            @Override
            public void onAdClosed(BaseAdAdapter a) {
                report(new RepoClose(info.getPlatformId(), unitId, info.getPlacementId(), sessionId, info.isReport()));
                if (listener != null) {
                    listener.onAdClosed();
                }
            }

            // Leaving the application is passed on as the listener's onAdOpen.
            @Override
            public void onAdLeftApplication(BaseAdAdapter a) {
                if (listener != null) {
                    listener.onAdOpen();
                }
            }

            @Override
            public void onAdClicked(BaseAdAdapter a) {
                report(new RepoClick(info.getPlatformId(), unitId, info.getPlacementId(), sessionId, TYPE_CODE));
                if (listener != null) {
                    listener.onAdClicked();
                }
            }
        });
        Bundle serverParameters = new Bundle();
        // The adapter receives the placement id under the key "pubid".
        serverParameters.putString("pubid", info.getPlacementId());
        report(new RepoRequest(info.getPlatformId(), unitId, info.getPlacementId(), sessionId, TYPE_CODE, info.isReport()));
        // The adapter reports back through the listener set above, which must already be in place
        // when the request is made.
        loader.requestInterstitialAd(context, serverParameters, request, null);
    }

    /** Reports the failure and tries the next platform; once none is left the listener is told. */
    private void failed(PlatformInfo info, int errorCode) {
        // The report keeps the platform's raw code, while the listener gets the converted one; for
        // example, Facebook code 1001 reaches the listener as 3.
        report(new RepoFailed(info.getPlatformId(), errorCode, unitId, info.getPlacementId(), sessionId, TYPE_CODE, info.isReport()));
        if (tactics.onLoadFail(info) && listener != null) {
            listener.onAdFailedLoad(ErrorCodeUtils.convertErrorCode(errorCode, info.getPlatformId()));
        }
    }

    private void report(ReportEvent event) {
        // All events of this ad go through the EventTrace instance for this context.
        EventTrace.getInstance(context, false).repoEvent(event);
    }
}
