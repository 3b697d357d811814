/*
 * Records analytics events and keeps a small amount of launch state in the cacheStatus shared
 * preferences. init must run first. It compares the stored version code with the current one to
 * set installState and installFlag, and loads the last activity time and the session id into
 * static fields. It then reports an install on a first run or an upgrade, arms the repeating
 * AlarmReceiver alarm and sets the CHANNEL user property. Every report method builds a string map
 * and goes through recordEventWithParams into sendEvent, which drops the event unless GprdUtil
 * allows it and otherwise sends it to both StatisticsSdk and FAStats.
 */
package com.zalvilor.android.browser.analytics.stat;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Bundle;

import com.zalvilor.android.browser.util.AppUtil;
import com.zalvilor.android.browser.util.DisplayUtil;
import com.zalvilor.android.browser.util.GprdUtil;
import com.zalvilor.android.browser.util.SystemUtils;
import com.zalvilor.android.browser.stat.AlarmReceiver;
import com.calsario.sdk.StatisticsSdk;
import com.ralsadex.faext.FAStats;
import com.ralsadex.mibc.library.utils.ContextUtils;
import com.wcc.framework.log.NLog;

import java.util.HashMap;
import java.util.Map;

public class OALogger {

    private static final String TAG = "OALogger";
    public static final String actionActivity = "action_activity";

    //客户端保存信息
    private static final String cacheStatusName = "cacheStatus";
    /**
     * Stores the last seen version code; 0, the default, means nothing is stored yet, which init
     * treats as a first install.
     */
    private static final String installKey = "install";
    //会话ID
    private static final String sessionIdKey = "stat_session_id";
    //激活时间
    private static final String activeTimeKey = "active_time";
    //是否第一次启动
    private static int installState = 1;
    /**
     * Set by init to 2 on a first run and 1 afterwards, and sent as paramInstallType; installState
     * above gets the opposite values.
     */
    private static int installFlag = 1;
    /**
     * Epoch milliseconds of the last activity report, loaded by init; 0 means there has been none,
     * so the first reportActivity always sends.
     */
    private static long activeTime = 0;
    /**
     * Loaded by init from preferences and not written anywhere in this class, so it stays null
     * when nothing is stored under stat_session_id.
     */
    private static String sessionId = null;

    /**
     * All six preference helpers use the same cacheStatus file, opened in private mode (0).
     */
    static int getIntPref(Context appContext, String key, int defVerValue) {
        SharedPreferences sp = appContext.getSharedPreferences(cacheStatusName, 0);
        return sp.getInt(key, defVerValue);
    }

    static void putIntPref(Context appContext, String key, int nSubfix) {
        SharedPreferences sp = appContext.getSharedPreferences(cacheStatusName, 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, nSubfix);

        // apply writes in the background; if apply throws, the catch falls back to the synchronous
        // commit.
        try {
            editor.apply();
        } catch (Exception e) {
            editor.commit();
        }
    }

    static String getStringPref(Context appContext, String key, String defVerValue) {
        SharedPreferences sp = appContext.getSharedPreferences(cacheStatusName, 0);
        return sp.getString(key, defVerValue);
    }

    static void putStringPref(Context appContext, String key, String nSubfix) {
        SharedPreferences sp = appContext.getSharedPreferences(cacheStatusName, 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, nSubfix);

        try {
            editor.apply();
        } catch (Exception e) {
            editor.commit();
        }
    }

    static long getLongPref(Context appContext, String key, long defVerValue) {
        SharedPreferences sp = appContext.getSharedPreferences(cacheStatusName, 0);
        return sp.getLong(key, defVerValue);
    }

    static void putLongPref(Context appContext, String key, long nSubfix) {
        SharedPreferences sp = appContext.getSharedPreferences(cacheStatusName, 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(key, nSubfix);
        try {
            editor.apply();
        } catch (Exception e) {
            editor.commit();
        }
    }

    public static void init(final Context context) {
        int versionCode = AppUtil.getVersionCode(context);
        final int nCached = getIntPref(context, installKey, 0);
        // A stored 0 marks the first run; the current version code is saved so later launches see
        // a known install.
        if (nCached == 0) {
            installState = 1;
            installFlag = 2;
            putIntPref(context, installKey, versionCode);
        } else {
            installState = 2;
            installFlag = 1;
            // Rewrites the key only when the version changed, whether it went up or down.
            if (versionCode != nCached) {
                putIntPref(context, installKey, versionCode);
            }
        }
        activeTime = getLongPref(context, activeTimeKey, 0);
        sessionId = getStringPref(context, sessionIdKey, null);

        // Example: stored 0, or stored 5 with current 6, sends an install; going from 6 down to 5
        // updates the key but sends nothing.
        if (nCached == 0 || versionCode > nCached) {
            reportInstall(context);
        }
        scheduleStatAlarm(context, System.currentTimeMillis());
        reportChannel(context);
    }

    /**
     * Repeats about every 30 minutes, starting at triggerAtMillis, and wakes the device. Because the
     * PendingIntent is the same each time, AlarmManager replaces the earlier alarm, so calling
     * init again does not stack alarms.
     */
    private static void scheduleStatAlarm(Context context, long triggerAtMillis) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.setAction(actionActivity);
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (am != null) {
            am.setInexactRepeating(AlarmManager.RTC_WAKEUP, triggerAtMillis, AlarmManager.INTERVAL_HALF_HOUR, pi);
        }
    }

    public static void reportInstall(final Context context) {
        HashMap<String, String> param = new HashMap<>();
        // installFlag is only meaningful after init has run; before that it keeps its initial
        // value of 1.
        param.put(Fields.fields.paramInstallType, String.valueOf(installFlag));
        recordEventWithParams(Events.eventInstall, param);
    }

    public static void reportInstallCode(final int result) {
        HashMap<String, String> param = new HashMap<>();
        param.put(Fields.fields.paramInstallCode, String.valueOf(result));
        recordEventWithParams(Events.eventInstall, param);
    }

    public static void reportStart(int time) {
        HashMap<String, String> param = new HashMap<>();
        param.put(Fields.fields.paramOsModel, String.valueOf(time));
        // sessionId may be null here, in which case the map carries a null value for
        // paramSessionId.
        param.put(Fields.fields.paramSessionId, sessionId);
        recordEventWithParams(Events.eventStart, param);
    }

    public static void reportActivity(final Context context) {
        long time = activeTime;
        // Sends at most once in 24 hours (86,400,000 ms): a call 23 hours after the last report
        // returns without sending.
        if (System.currentTimeMillis() - time < 24 * 60 * 60 * 1000) {
            return;
        }
        // The time is saved before sending, so the 24-hour window starts even when sendEvent drops
        // the event.
        activeTime = System.currentTimeMillis();
        putLongPref(context, activeTimeKey, activeTime);

        HashMap<String, String> param = new HashMap<String, String>();
        param.put(Fields.fields.paramDisplay, String.valueOf(DisplayUtil.getScreenResolution(context)));
        param.put(Fields.fields.paramRam, String.valueOf(SystemUtils.getTotalRam(context)));
        param.put(Fields.fields.paramSdCard, SystemUtils.hasSdCard(context) ? "1" : "0");
        param.put(Fields.fields.paramStorageOther, String.valueOf(SystemUtils.getAvailableStorage()));
        param.put(Fields.fields.paramStorageInfo, String.valueOf(SystemUtils.getTotalStorage()));
        param.put(Fields.fields.paramCpu, SystemUtils.getCpuInfo());
        param.put(Fields.fields.paramBattery, String.valueOf(getBatteryPercent(context)));
        param.put(Fields.fields.paramRootState, SystemUtils.isRooted() ? "1" : "2");
        recordEventWithParams(Events.eventActivity, param);
    }

    private static int getBatteryPercent(Context context) {
        // Registering a null receiver for the sticky battery broadcast just returns the last
        // battery intent, without leaving a receiver registered.
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return -1;
        }
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // Converts to a percent: level 45 out of a scale of 50 gives 90; a missing level, or a
        // scale of zero or less, gives -1.
        return (level < 0 || scale <= 0) ? -1 : level * 100 / scale;
    }

    public static void reportClick(int action) {
        HashMap<String, String> param = new HashMap<String, String>();
        param.put(Fields.fields.paramAction, String.valueOf(action));
        recordEventWithParams(Events.eventClick, param);
    }


    /**
     * These three methods differ only in name; each passes its arguments straight to
     * recordEventWithParams.
     */
    public static void logEvent(String name) {
        recordEventWithParams(name, null);
    }

    public static void logEvent(String name, HashMap<String, String> params) {
        recordEventWithParams(name, params);
    }

    public static void logEventWithParams(String name, HashMap<String, String> params) {
        recordEventWithParams(name, params);

    }

    /**
     * Sends the type and the time as decimal text, together with the current session id.
     */
    public static void reportStartWithTime(int leaveType, long time) {
        HashMap<String, String> param = new HashMap<>();
        param.put(Fields.fields.paramLaunchEnter, String.valueOf(leaveType));
        param.put(Fields.fields.paramStartTime, String.valueOf(time));
        param.put(Fields.fields.paramSessionId, sessionId);
        recordEventWithParams(Events.eventStart, param);
    }

    /**
     * The stat AlarmReceiver re-arms the alarm on each delivery, from half an hour on.
     */
    public static void resetAlarm(Context context) {
        scheduleStatAlarm(context, System.currentTimeMillis() + AlarmManager.INTERVAL_HALF_HOUR);
    }

    public static void logActivity(Context context) {
        reportActivity(context);
    }

    /**
     * Same as logActivity, but uses the activity's application context.
     */
    public static void recordForegroundActivity(Activity activity) {
        reportActivity(activity.getApplicationContext());
    }

    /**
     * 1: launcher icon, 4: another app.
     */
    public static void recordLaunchSource(int source) {
        reportStartWithTime(source, System.currentTimeMillis());
    }

    public static void logUseTime(int type, long useTime) {
        reportStartWithTime(type, useTime);
    }

    /**
     * 1 page opened, 4 back, 5 install clicked.
     */
    public static void logSpeedDownload(int action) {
        // Uses the event and field names from the separate stat.Events and stat.Fields classes,
        // not those in this package.
        HashMap<String, String> param = new HashMap<>();
        param.put(Fields.fields.paramAction, String.valueOf(action));
        recordEventWithParams(com.zalvilor.android.browser.stat.Events.EVENT_DOWNLOAD_PAGE, param);
    }

    /**
     * 1 shortcut request sent, 2 shortcut already present.
     */
    public static void logShortcut(int state) {
        HashMap<String, String> param = new HashMap<>();
        param.put(com.zalvilor.android.browser.stat.Fields.fields.FIELD_LC_Z, String.valueOf(state));
        recordEventWithParams(com.zalvilor.android.browser.stat.Events.EVENT_SHORTCUT, param);
    }

    public static void recordEvent(final String keyName) {
        recordEventWithParams(keyName, null);
    }

    public static void recordEventWithParams(final String keyName,
                                             final HashMap<String, String> map) {
        sendEvent(keyName, map);
    }


    public static void sendEvent(String key, HashMap<String, String> map) {

        // When GprdUtil does not allow collection, the event is dropped for both services and
        // nothing is kept to send later.
        if (!GprdUtil.isAllowed()) {
            return;
        }

        NLog.debug(TAG, "eventName is :%s", key);
        // StatisticsSdk receives the map as it is, which may be null.
        StatisticsSdk.onEvent(key, map);

        // FAStats takes a Bundle, so each entry is copied as a string; a null map gives a null
        // Bundle, not an empty one.
        Bundle params = null;
        if (null != map) {
            params = new Bundle();
            for (Map.Entry<String, String> entry : map.entrySet()) {
                params.putString(entry.getKey(), entry.getValue());
            }
        }
        FAStats.logEvent(key, params);

    }

    private static void reportChannel(final Context context) {
        // Sets the FAStats user property CHANNEL to the value ContextUtils.getMetaData returns for
        // that name; unlike events, this does not check GprdUtil.
        String channel = ContextUtils.getMetaData(context, "CHANNEL");
        FAStats.setUserProperty("CHANNEL", channel);
    }

}
