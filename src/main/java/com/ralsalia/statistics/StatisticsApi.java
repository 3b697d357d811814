/*
 * Single entry point that forwards each analytics event to up to two back ends, Umeng's
 * MobclickAgent and StatisticManager, chosen by flags set once at init. init must run before
 * getInstance, which throws otherwise.
 */
package com.ralsalia.statistics;

import android.content.Context;

import com.ralsalia.statistics.event.EventGenerator;
import com.ralsalia.statistics.event.StatisticManager;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class StatisticsApi {

    private static StatisticsApi sInstance;

    public static void init(Context context, boolean useUM, boolean useTct) {
        // Later calls are ignored, so the context and flags from the first init stay in effect.
        if (sInstance == null) sInstance = new StatisticsApi(context, useUM, useTct);
    }

    public static StatisticsApi getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("Must init StatisticsApi first");
        }
        return sInstance;
    }

    private Context mContext;
    private boolean mUseUM;     //umEngine 统计
    private boolean mUseTct;    //tct 统计

    public StatisticsApi(Context context, boolean useUM, boolean useTct) {
        mContext = context;
        mUseUM = useUM;
        mUseTct = useTct;

        if (mUseTct) {
            StatisticManager.init(mContext);
        }
    }

    public void onEvent(String eventID, HashMap<String, String> map) {
        if (mUseUM) MobclickAgent.onEvent(mContext, eventID, map);
        if (mUseTct) {
            // EventGenerator turns the map into a JSON payload inside a LogDataEvent before it is
            // handed over.
            StatisticManager.onEvent(EventGenerator.getLogDataEvent(eventID, map));
        }
    }
}
