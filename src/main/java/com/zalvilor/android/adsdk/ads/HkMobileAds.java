package com.zalvilor.android.adsdk.ads;

import android.content.Context;

import com.zalvilor.android.adsdk.ads.event.EventTrace;
import com.zalvilor.android.adsdk.ads.internal.InitConfigManager;
import com.zalvilor.android.adsdk.ads.internal.report.ReportBase;
import com.zalvilor.android.adsdk.ads.mediator.iadapter.HawkNativeAdapter;

/**
 * Entry point of the ad SDK: initialize fetches (or reuses) the ad config of the app and its ad
 * units and tells the listener how that went.
 */
public class HkMobileAds {

    public interface InitListener {
        void onInitSuccess();

        void onInitFail(int code);
    }

    /** Receives every report event the SDK makes. */
    public interface DataListener {
        void onCallback(ReportBase report);
    }

    private static DataListener mDataListener;

    public static void initialize(Context context, InitListener listener, String appId, String[] unitIds) {
        Context appContext = context.getApplicationContext();
        EventTrace.getInstance(appContext, false);
        HawkNativeAdapter.updateFilter(appContext);
        InitConfigManager.getInstance(appContext).initConfig(appId, unitIds, listener);
    }

    public static DataListener getmDataListener() {
        return mDataListener;
    }

    public static void setmDataListener(DataListener listener) {
        mDataListener = listener;
    }
}
