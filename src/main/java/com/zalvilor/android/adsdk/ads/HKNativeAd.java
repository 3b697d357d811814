/*
 * Loads one native ad through the platform order run by a NativeAdTactics. loadAd starts the
 * tactics, which calls load for each platform to try, and loadFrom creates that platform's adapter
 * and starts it. Each attempt gets a fresh session id and start time, which its request, success,
 * failure and click reports carry. On success the adapter's ad is stored and the listener is told.
 * A failure goes to failed, which reports it and hands control back to the tactics.
 */
package com.zalvilor.android.adsdk.ads;

import android.content.Context;

import com.zalvilor.android.adsdk.ads.core.ErrorCodeUtils;
import com.zalvilor.android.adsdk.ads.event.EventTrace;
import com.zalvilor.android.adsdk.ads.internal.report.RepoClick;
import com.zalvilor.android.adsdk.ads.internal.report.RepoFailed;
import com.zalvilor.android.adsdk.ads.internal.report.RepoRequest;
import com.zalvilor.android.adsdk.ads.internal.report.RepoSuccess;
import com.zalvilor.android.adsdk.ads.internal.report.ReportEvent;
import com.zalvilor.android.adsdk.ads.mediator.HawkAdRequest;
import com.zalvilor.android.adsdk.ads.mediator.HkNativeAdListener;
import com.zalvilor.android.adsdk.ads.mediator.NativeAdTactics;
import com.zalvilor.android.adsdk.ads.mediator.iadapter.HawkNativeAdapter;
import com.zalvilor.android.adsdk.ads.mediator.platform.PlatformInfo;
import com.zalvilor.android.adsdk.ads.nativ.HawkNativeAd;
import com.zalvilor.android.adsdk.ads.nativ.NativeAdConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * One native ad unit. loadAd walks the unit's platforms from the stored config (NativeAdTactics)
 * until one loads; getAd then gives that platform's ad object (such as a Facebook NativeAd).
 */
public class HKNativeAd {
    /** Type code of native ads in the reports. */
    private static final int TYPE_CODE = 1;

    private final Context context;
    private final String unitId;
    private HkNativeAdListener listener;
    private HawkAdRequest request;
    /**
     * Holds the adapter of the newest attempt. Callbacks from older adapters are ignored by
     * comparing against it.
     */
    private HawkNativeAdapter adapter;
    /**
     * Replaced on each attempt and shared by all reports of that attempt, including a timeout
     * report made while it is current.
     */
    private String sessionId;
    private long startTime;
    private Object ad;

    /**
     * The tactics decides which platform is tried. Its load callback runs loadFrom, onError passes
     * its code straight to the listener, and onTimeout reports a timeout for the given platform.
     */
    private final NativeAdTactics tactics = new NativeAdTactics() {
        @Override
        public void load(PlatformInfo info) {
            loadFrom(info);
        }

        @Override
        public void onError(int errorCode) {
            if (listener != null) {
                listener.onNativeAdFailed(errorCode);
            }
        }

        @Override
        public void onTimeout(PlatformInfo info) {
            report(new RepoFailed(info.getPlatformId(), 2, unitId, info.getPlacementId(), sessionId, TYPE_CODE, info.isReport()));
            // The listener gets code 2 only when isAllFail is true; otherwise a timeout is just
            // reported.
            if (isAllFail() && listener != null) {
                listener.onNativeAdFailed(2);
            }
        }
    };

    private HKNativeAd(Context context, String unitId) {
        this.context = context;
        this.unitId = unitId;
    }

    public static HKNativeAd newInstance(Context context, String unitId) {
        return new HKNativeAd(context, unitId);
    }

    public void setNativeAdListener(HkNativeAdListener listener) {
        this.listener = listener;
    }

    /** The loaded platform ad, or null before a load succeeded. */
    public Object getAd() {
        return ad;
    }

    public void loadAd(HawkAdRequest request) {
        this.request = request;
        // The request is stored before excute because loadFrom reads its test devices on each
        // attempt.
        tactics.excute(context, unitId, null);
    }

    private void loadFrom(final PlatformInfo info) {
        final HawkNativeAdapter loader;
        try {
            // The adapter is created through its no-arg constructor. If that fails, failed runs
            // before sessionId is set below, so its report carries the id left by the previous
            // attempt, or null on the first.
            loader = (HawkNativeAdapter) info.getAdapterClass().newInstance();
        } catch (Exception e) {
            failed(info, 0);
            return;
        }
        // adapter is set before loader.loadAd runs, so callbacks that arrive during that call
        // already pass the loader == adapter check.
        adapter = loader;
        sessionId = UUID.randomUUID().toString();
        startTime = System.currentTimeMillis();
        Map<String, Object> extras = new HashMap<>();
        extras.put(NativeAdConstants.IMG_URL_MODE, true);
        extras.put("placementid", info.getPlacementId());
        extras.put(HawkNativeAd.HAWK_UNID, unitId);
        // The test devices are passed as a new ArrayList; without a request an empty list is
        // passed.
        extras.put(HawkNativeAd.KEY_DEVICE_IDS, new ArrayList<>(request == null ? new ArrayList<String>() : request.getTestDevices()));
        report(new RepoRequest(info.getPlatformId(), unitId, info.getPlacementId(), sessionId, TYPE_CODE, info.isReport()));
        boolean started = loader.loadAd(context, extras, null, new HkNativeAdListener() {
            @Override
            public void onNativeAdLoaded(Object platformAd) {
                // A late success from an adapter that has since been replaced is dropped, so only
                // the newest attempt can set ad or reach the listener.
                if (loader != adapter) {
                    return;
                }
                // The tactics is told first. The ad is then taken from the adapter, not from
                // platformAd, and the load time is the time since startTime: a start at 1000 ms
                // and a load at 1850 ms report 850.
                tactics.onAdLoaded();
                ad = loader.getHawkNativeAd();
                report(new RepoSuccess(info.getPlatformId(), unitId, info.getPlacementId(), sessionId,
                        System.currentTimeMillis() - startTime, TYPE_CODE, info.isReport()));
                if (listener != null) {
                    listener.onNativeAdLoaded(ad);
                }
            }

            @Override
            public void onNativeAdFailed(int errorCode) {
                if (loader == adapter) {
                    failed(info, errorCode);
                }
            }

            // Clicks are not filtered by adapter, so a click from any adapter of this unit is
            // still reported and passed on.
            @Override
            public void onAdClick() {
                report(new RepoClick(info.getPlatformId(), unitId, info.getPlacementId(), sessionId, TYPE_CODE));
                if (listener != null) {
                    listener.onAdClick();
                }
            }
        });
        // A false return from loader.loadAd means the adapter did not start, and it is handled as
        // a failure with code 1.
        if (!started) {
            failed(info, 1);
        }
    }

    /** Reports the failure and tries the next platform; once none is left the listener is told. */
    private void failed(PlatformInfo info, int errorCode) {
        report(new RepoFailed(info.getPlatformId(), errorCode, unitId, info.getPlacementId(), sessionId, TYPE_CODE, info.isReport()));
        // The report gets the raw code, while the listener gets the code converted for this
        // platform.
        if (tactics.onLoadFail(info) && listener != null) {
            listener.onNativeAdFailed(ErrorCodeUtils.convertErrorCode(errorCode, info.getPlatformId()));
        }
    }

    private void report(ReportEvent event) {
        EventTrace.getInstance(context, false).repoEvent(event);
    }
}
