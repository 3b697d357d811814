/*
 * Sends a repeating "SDK_activity" event carrying the app version code on a Timer, first after one
 * second and then daily. startActiveTask is synchronized and returns early while mActiveTaskRun is
 * set, so repeated calls keep a single schedule. destroy cancels the timer and clears the flag, so
 * a later start builds a new Timer.
 */
package com.ralsalia.statistics.event;

import android.content.Context;
import android.util.Log;

import com.ralsalia.statistics.StatisticsApi;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class StatisticService {

    public static final int TYPE_ACTIVE = 0x02;// 激活类型

    public static StatisticService instance = new StatisticService();

    final String TAG = "StatisticService";

    Timer timer = null;
    TimerTask task = null;

    private boolean mActiveTaskRun = false;

    public StatisticService() {
    }

    /**
     * 激活服务开启
     */
    public synchronized void startActiveTask(final Context context) {
        Log.i(TAG, "start active progress");
        if (mActiveTaskRun) {
            Log.i(TAG, "active progress is alive");
            return;
        } else {
            Log.i(TAG, "start active progress success");
        }

        if (timer == null) {
            timer = new Timer();
        }
        // Cancels any leftover task before a new one is scheduled.
        if (task != null) {
            task.cancel();
            task = null;
        }
        task = new TimerTask() {

            @Override
            public void run() {
                HashMap<String, String> values = new HashMap<>();
                values.put("lv", InnAndroidUtil.getVersionCode(context));
                StatisticsApi.getInstance().onEvent("SDK_activity", values);
            }
        };
        // A delay of 1 * 1000 = 1000 ms, then a period of 24 * 60 * 60 * 1000 = 86,400,000 ms.
        // Timer.schedule uses fixed delay, so late runs shift the following ones.
        timer.schedule(task, 1 * 1000, 24 * 60 * 60 * 1000);
        mActiveTaskRun = true;
    }

    public void destroy() {
        if (timer != null) {
            timer.cancel();
            task.cancel();
            timer = null;
            mActiveTaskRun = false;
        }
    }

}
