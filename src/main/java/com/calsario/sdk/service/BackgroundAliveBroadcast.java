/*
 * Sends a background_alive event at most three times per date string and keeps an alarm set for
 * the next UTC midnight. The alarm broadcast reaches onReceive, and the counting runs on a
 * ThreadManager thread against a "date|count" value stored with SPUtils. Each path through that
 * task ends by scheduling the next day. The static alarmIntent is shared by scheduleAlarm and
 * cancelAlarm so that each new alarm replaces the one before.
 */
package com.calsario.sdk.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.calsario.sdk.StatisticsSdkImplV1;
import com.calsario.sdk.tools.SPUtils;
import com.calsario.sdk.tools.ThreadManager;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class BackgroundAliveBroadcast extends BroadcastReceiver {

    public static final long ONE_DAY_MS = 24 * 60 * 60 * 1000; // 一天的毫秒数
    /**
     * A delay at or below zero, as when midnight passes before the task runs, is raised to this
     * one second.
     */
    public static final long MIN_ALARM_DELAY_MS = 1000; // 最小闹钟延迟时间

    public static Intent alarmIntent;
    public static final String ACTION_BACKGROUND_ALIVE = "com.calsario.sdk.action.BACKGROUND_ALIVE";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) return;
        String action = intent.getAction();
        if (action == null) return;
        switch (action) {
            case ACTION_BACKGROUND_ALIVE:
                reportBackgroundAlive(context);
                break;
            default:
                break;
        }
    }

    private static void reportBackgroundAlive(final Context context) {
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                // The stored count is of sends already made for that date: "<today>|2" sends and
                // stores 3, and "<today>|3" skips. Any earlier date restarts the count, so "<old
                // date>|3" sends and stores 1.
                String lastSaveData = SPUtils.getValue(context, "BACKGROUND_TIMES", "");
                String todayDate = StatisticsSdkImplV1.getDateString();
                int times = 0;

                if (!TextUtils.isEmpty(lastSaveData)) {
                    String[] split = lastSaveData.split("\\|");
                    // A value that does not split into two parts, or a count that fails to parse,
                    // leaves times at 0.
                    if (split.length == 2) {
                        String lastDate = split[0];
                        try {
                            times = Integer.parseInt(split[1]);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (todayDate.equals(lastDate)) {
                            if (times >= 3) {
                                BackgroundAliveBroadcast.scheduleNextDay(context);
                                return;
                            }
                        } else {
                            times = 0;
                        }
                    }
                }

                String newSaveData = todayDate + "|" + (times + 1);
                SPUtils.putValue(context, "BACKGROUND_TIMES", newSaveData);
                StatisticsSdkImplV1.getInstance().onEvent("background_alive", null);
                BackgroundAliveBroadcast.scheduleNextDay(context);
            }
        });
    }

    // 调度下一天的闹钟
    public static void scheduleNextDay(Context context) {
        // 获取UTC下一天的零点时间
        GregorianCalendar calendar = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        // Zeroing the time of day and adding one day turns, for example, 15:30 UTC into the
        // following 00:00 UTC, a delay of about 8.5 hours.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DAY_OF_MONTH, 1); // 设置为下一天的零点

        // 计算从当前时间到下一天零点的时间差
        long delay = calendar.getTimeInMillis() - System.currentTimeMillis();

        // 设置闹钟
        scheduleAlarm(context, delay);
    }

    // 调度闹钟
    public static void scheduleAlarm(final Context context, final long delay) {
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                // 取消之前的闹钟
                cancelAlarm(context);

                // 创建新的闹钟
                alarmIntent = new Intent(context, BackgroundAliveBroadcast.class);
                alarmIntent.setAction(ACTION_BACKGROUND_ALIVE);
                // Request code 0 and this intent are rebuilt the same way in cancelAlarm, which is
                // how AlarmManager matches the alarm to cancel.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, 0);

                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                long triggerTime = (delay <= 0) ? MIN_ALARM_DELAY_MS : delay;

                // 根据 Android 版本使用不同的 AlarmManager API
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // These calls take an absolute wall-clock time, hence adding the current time;
                    // the M branch also fires while the device idles.
                    alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + triggerTime, pendingIntent);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + triggerTime, pendingIntent);
                } else {
                    alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + triggerTime, pendingIntent);
                }
            }
        });
    }

    // 取消闹钟
    private static void cancelAlarm(Context context) {
        // After a process restart alarmIntent is null and nothing is cancelled, but the new
        // alarm's PendingIntent equals the old one's, so AlarmManager replaces it anyway.
        if (alarmIntent != null) {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(PendingIntent.getBroadcast(context, 0, alarmIntent, 0));
            alarmIntent = null;
        }
    }
}
