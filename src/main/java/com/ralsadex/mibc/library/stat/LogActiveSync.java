package com.ralsadex.mibc.library.stat;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.ralsadex.base.thread.ThreadPool;
import com.ralsadex.mibc.library.TclPusher;
import com.ralsadex.mibc.library.net.NetworkManager;
import com.ralsadex.mibc.library.utils.PLog;
import com.wcc.framework.network.NetworkHelper;

import java.util.Calendar;

import org.json.JSONException;

public class LogActiveSync {
    private static final long AUTO_SYNC_TIMESPAN = 1000 * 60 * 60 * 24;
    //上次上报时间
    private static final String KEY_LAST_ACTION_REPORT_TIMES = "KEY_LAST_ACTION_REPORT_TIMES";
    //缓存的离线上报数据
    private static final String KEY_ACTION_REPORT_CONTEXT = "KEY_ACTION_REPORT_CONTEXT";
    private static final String KEY_LAST_ACTION_OFFLINE_TIMES = "KEY_LAST_ACTION_OFFLINE_TIMES";
    private static final String TAG = "LogActiveSync";

    // action auto
    public static final int ACTION_AUTO = 0x00;
    // action manual
    public static final int ACTION_MANUAL = 0x01;

    boolean mUploading;
    long mLastSyncTime;
    long mLastOfflineTime;

    private static class SingleHolder {
        private static final LogActiveSync sInst = new LogActiveSync();
    }

    public static LogActiveSync getInstance() {
        return SingleHolder.sInst;
    }


    public void logActive(int action) {
        PLog.v(TAG, "logActive action = %d", action);
        Context context = TclPusher.getmContext();
        if (context == null) {
            PLog.i(TAG, "auto logActive context ==  null");
            return;
        }

        if (action == ACTION_AUTO && !need(getLastSyncTime(context))) {   // auto upload active about once in one day
            PLog.i(TAG, "auto logActive too frequently");
            return;
        }

        if (mUploading) {  // if the last uploading is not finished
            PLog.w(TAG, "already uploading...");
            return;
        }
        PLog.i(TAG, "start logActive...");
        mUploading = true;
        doLogActive(action, context);
    }


    private void offline(final String json, Context context, int action) {
        if (action == ACTION_AUTO) {
            //上次保存时间与今天是同一天
            if (!need(getLastOfflineTime(context))) {
                PLog.i(TAG, "auto save offline too frequently!");
                return;
            }
            updateLasOfflineTime(context);
        }
        writeLog(json, context);
    }

    private void writeLog(String json, Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String log = sharedPreferences.getString(KEY_ACTION_REPORT_CONTEXT, "");
        if (!TextUtils.isEmpty(log)) {
            log += "|" + json;
        } else {
            log = json;
        }
        sharedPreferences.edit().putString(KEY_ACTION_REPORT_CONTEXT, log).apply();
        PLog.i(TAG, "save offline log = %s : ", log);
    }

    private void doLogActive(final int action, final Context context) {

        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String json = getJsonLogActive(action, context);

                    if (TextUtils.isEmpty(json)) {
                        PLog.i(TAG, "auto logActive isEmpty");
                        return;
                    }
                    if (!NetworkHelper.a().d()) {   // network unavailable , so will save to local cache
                        PLog.w(TAG, "network unavailable   or  offline time");
                        offline(json, context, action);
                        return;
                    }

                    if (action == ACTION_MANUAL || need(getLastOfflineTime(context))) {  // offline upload time arrived
                        NetworkManager.getInstance().sendActive(json);
                    }
                    //update last Sync time
                    updateLastSyncTime(context);
                    //send offline data
                    String offlineJson = PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_ACTION_REPORT_CONTEXT, "");
                    if (!TextUtils.isEmpty(offlineJson)) {
                        PLog.i(TAG, "send offline  logactive = %s", offlineJson);
                        NetworkManager.getInstance().sendActive(offlineJson);
                    }
                    //clear offline
                    PreferenceManager.getDefaultSharedPreferences(context).edit().putString(KEY_ACTION_REPORT_CONTEXT, "").apply();
                } catch (Exception e) {
                    PLog.printStackTrace(e);
                } finally {
                    mUploading = false;
                }

            }
        });
    }

    private String getJsonLogActive(int action, Context context) {
        PushActionEntity.Builder builder = new PushActionEntity.Builder();
        String appid = PreferenceManager.getDefaultSharedPreferences(context).getString("FIREBASEAPPLICATIONID", "0");
        String active;
        if (action == ACTION_MANUAL) {
            active = "10";
        } else {
            active = "20";
        }
        PLog.i(TAG, "uploadPushAction action =  %s ", active);
        builder.appId(appid).action(active).extra(context);
        String json = "";
        try {
            json = builder.build().toJsonString();
        } catch (JSONException e) {

        }
        return json;
    }


    private long getLastSyncTime(Context context) {
        if (mLastSyncTime == 0) {
            mLastSyncTime = PreferenceManager.getDefaultSharedPreferences(context).getLong(KEY_LAST_ACTION_REPORT_TIMES, 0);
        }
        return mLastSyncTime;
    }

    //update the last save offline time
    private void updateLasOfflineTime(Context context) {
        mLastOfflineTime = System.currentTimeMillis();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(KEY_LAST_ACTION_OFFLINE_TIMES, mLastOfflineTime).apply();
    }

    private long getLastOfflineTime(Context context) {
        if (mLastOfflineTime == 0) {
            mLastOfflineTime = PreferenceManager.getDefaultSharedPreferences(context).getLong(KEY_LAST_ACTION_OFFLINE_TIMES, 0);
        }
        return mLastOfflineTime;
    }

    private void updateLastSyncTime(Context context) {
        mLastSyncTime = System.currentTimeMillis();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(KEY_LAST_ACTION_REPORT_TIMES, mLastSyncTime).apply();
    }


    private boolean need(long timestampMillis) {
        //current time
        Calendar calendarCurrent = Calendar.getInstance();
        int newDay = calendarCurrent.get(Calendar.DAY_OF_MONTH);
        int newMonth = calendarCurrent.get(Calendar.MONTH);
        int newYear = calendarCurrent.get(Calendar.YEAR);
        //last logactive time
        calendarCurrent.setTimeInMillis(timestampMillis);
        int lastDay = calendarCurrent.get(Calendar.DAY_OF_MONTH);
        PLog.i(TAG, " need  newDay = %d,  lastDay =  %d ", newDay, lastDay);
        return newDay != lastDay || newMonth != calendarCurrent.get(Calendar.MONTH)
                || newYear != calendarCurrent.get(Calendar.YEAR);
    }


}
