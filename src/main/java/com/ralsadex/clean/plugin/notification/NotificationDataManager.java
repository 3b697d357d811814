/*
 * Reads and writes string key/value pairs in a content provider at
 * "<package>.NotificationDataProvider/account" for every package whose activity resolves the
 * ACTION_CLEAN_SDK intent. Writes go to all such packages, and reads return the first non-null
 * answer. On top of this store it keeps timestamps (cache time, last shown notification), the
 * serialized job list and per-day counters in the form "yyyyMMdd|n". It also builds a JobTask for
 * each job tag from remote getters and LocalConfig flags, and computes time-of-day delays used by
 * NotificationService. Each call queries the package manager and providers afresh.
 */
package com.ralsadex.clean.plugin.notification;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;

import com.ralsadex.clean.plugin.config.local.LocalConfig;
import com.ralsadex.clean.plugin.notification.job.BoostSizeJob;
import com.ralsadex.clean.plugin.notification.job.BoostTimeJob;
import com.ralsadex.clean.plugin.notification.job.CoolSizeJob;
import com.ralsadex.clean.plugin.notification.job.CoolTimeJob;
import com.ralsadex.clean.plugin.notification.job.JobTask;
import com.ralsadex.clean.plugin.notification.job.JunkSizeJob;
import com.ralsadex.clean.plugin.notification.job.JunkTimeJob;
import com.ralsadex.clean.plugin.notification.job.SaverTimeJob;
import com.ralsadex.clean.plugin.notification.sharedata.NotificationGetter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class NotificationDataManager{
    /**
     * Intent action used only to discover which packages host the providers holding the shared
     * values.
     */
    public static final String ACTION_CLEAN_SDK = "com.ralsadex.clean.plugin.CleanSdkApp";
    /**
     * Returns 0 when no value was stored; updateCacheTime stores the current epoch milliseconds as
     * decimal text.
     */
    public static long getCacheTime(Context context) {
        String queryValue = queryValue(context, "config_cache_time");
        if (queryValue != null) {
            return Long.valueOf(queryValue);
        }
        return 0L;
    }

    public static void updateCacheTime(Context context) {
        putValue(context, "config_cache_time", System.currentTimeMillis() + "");
    }

    /**
     * Records when a notification was last shown; NotificationService measures its two-hour gap
     * from this value.
     */
    public static void updateJobDoTime(Context context) {
        putValue(context, "clean_plugin_job_do_time", System.currentTimeMillis() + "");
    }

    public static long getJobDoTime(Context context) {
        String queryValue = queryValue(context, "clean_plugin_job_do_time");
        if (queryValue != null) {
            return Long.valueOf(queryValue);
        }
        return 0L;
    }

    /**
     * Matches the tag by substring in this branch order, so the first branch whose string the tag
     * contains wins, and null is returned when none match. The substrings must match exactly as
     * written, including the double underscore in "job_junk__time".
     */
    public static JobTask createJobTask(Context context,String tag) {

        // One day is 86,400,000 ms. Time-based intervals are configured days times this plus 30 s;
        // for example, 3 days gives 259,230,000 ms.
        long millis = TimeUnit.DAYS.toMillis(1);

        JobTask task = null;
        boolean enable = true;
        if (tag.contains("job_boost_time")) {
            BoostTimeJob bTimeJob = new BoostTimeJob();
            bTimeJob.jobName = tag;
            bTimeJob.description = "job_group_boost";
            // maxValue is today's count stored under the fixed kind string. NotificationService
            // increments that count under jobName, the full tag, so the two refer to the same
            // counter only when the tag equals the kind string.
            bTimeJob.maxValue = getDailyCount(context, "job_boost_time");

            // Enabled only when all three getter flags and the LocalConfig flag hold. The &&
            // short-circuits, so once one is false the later getters are not called, and
            // LocalConfig is read only while still enabled.
            enable = NotificationGetter.getInstance().isSpeedNoticeControl(context);
            enable = enable && NotificationGetter.getInstance().isSpeedPriority(context);
            enable = enable && NotificationGetter.getInstance().isNoticeControl(context);

            if (enable && !LocalConfig.getBoolean(context, "boost_enable")) enable = false;

            bTimeJob.enabled = enable;

            // priority holds the configured daily cap for the group; NotificationService shows
            // only while maxCount, today's group count, stays below it.
            bTimeJob.priority = NotificationGetter.getInstance().getSpeedNoticeCount(context);
            // description doubles as the group counter key that NotificationService increments
            // after a successful show, so every job in one group shares this count.
            bTimeJob.maxCount = getDailyCount(context, "job_group_boost");
            // Time-based jobs take their threshold as 0, while the size-based branches read it
            // from configuration.
            bTimeJob.intervalMillis = NotificationGetter.getInstance().getSpeedUserThree(context) * millis + 30 * 1000;
            bTimeJob.message = NotificationGetter.getInstance().getStringData(context, "speed_user_threeday", null);
            bTimeJob.threshold=0;
            task = bTimeJob;
        } else if (tag.contains("job_boost_size")) {
            BoostSizeJob bSizeJob = new BoostSizeJob();
            bSizeJob.jobName = tag;
            bSizeJob.description = "job_group_boost";
            bSizeJob.maxValue = getDailyCount(context, "job_boost_size");

            enable = NotificationGetter.getInstance().isSpeedNoticeControl(context);
            enable = enable && NotificationGetter.getInstance().isSpeedPriority(context);
            enable = enable && NotificationGetter.getInstance().isNoticeControl(context);
            if (enable && !LocalConfig.getBoolean(context, "boost_enable")) enable = false;
            bSizeJob.enabled = enable;

            bSizeJob.priority = NotificationGetter.getInstance().getSpeedNoticeCount(context);
            bSizeJob.maxCount = getDailyCount(context, "job_group_boost");
            // Size-based jobs use a fixed 2 days plus 30 s, which is 172,830,000 ms.
            bSizeJob.intervalMillis = 2 * millis + 30 * 1000;
            bSizeJob.threshold=NotificationGetter.getInstance().getSpeedMobileMemory(context);
            bSizeJob.message=NotificationGetter.getInstance().getStringData(context, "speed_mobile_thirtymemory", null);

            task = bSizeJob;
        } else if (tag.contains("job_junk__time")) {
            JunkTimeJob jTimeJob = new JunkTimeJob();
            jTimeJob.jobName = tag;
            jTimeJob.description = "job_group_junk";
            jTimeJob.maxValue = getDailyCount(context, "job_junk__time");

            enable = NotificationGetter.getInstance().isCleanNoticeControl(context);
            enable = enable && NotificationGetter.getInstance().isCleanPriority(context);
            enable = enable && NotificationGetter.getInstance().isNoticeControl(context);
            if (enable && !LocalConfig.getBoolean(context, "junk_enable")) enable = false;
            jTimeJob.enabled = enable;

            jTimeJob.priority = NotificationGetter.getInstance().getCleanNoticeCount(context);
            jTimeJob.maxCount = getDailyCount(context, "job_group_junk");
            jTimeJob.intervalMillis = NotificationGetter.getInstance().getCleanNoticeContentControl(context) * millis + 30 * 1000;
            jTimeJob.threshold=0;
            jTimeJob.message=NotificationGetter.getInstance().getStringData(context, "clear_three_notdone", null);
            task = jTimeJob;
        } else if (tag.contains("job_junk_size")) {
            JunkSizeJob jSizeJob = new JunkSizeJob();
            jSizeJob.jobName = tag;
            jSizeJob.description = "job_group_junk";
            jSizeJob.maxValue = getDailyCount(context, "job_junk_size");

            enable = NotificationGetter.getInstance().isCleanNoticeControl(context);
            enable = enable && NotificationGetter.getInstance().isCleanPriority(context);
            enable = enable && NotificationGetter.getInstance().isNoticeControl(context);
            if (enable && !LocalConfig.getBoolean(context, "junk_enable")) enable = false;
            jSizeJob.enabled = enable;

            jSizeJob.priority = NotificationGetter.getInstance().getCleanNoticeCount(context);
            jSizeJob.maxCount = getDailyCount(context, "job_group_junk");
            jSizeJob.intervalMillis =2 * millis + 30 * 1000;
            jSizeJob.message=NotificationGetter.getInstance().getStringData(context, "clear_apply_cache", null);
            jSizeJob.threshold=NotificationGetter.getInstance().getCleanNoticeContentControlCache(context);
            task = jSizeJob;
        } else if (tag.contains("job_cool_time")) {
            CoolTimeJob cTimeJob = new CoolTimeJob();
            cTimeJob.jobName = tag;
            cTimeJob.description = "job_group_cool";
            cTimeJob.maxValue = getDailyCount(context, "job_cool_time");

            enable = NotificationGetter.getInstance().isDropTemperatureNoticeControl(context);
            enable = enable && NotificationGetter.getInstance().isDropTemperaturePriority(context);
            enable = enable && NotificationGetter.getInstance().isNoticeControl(context);
            if (enable && !LocalConfig.getBoolean(context, "cool_enable")) enable = false;
            cTimeJob.enabled = enable;

            cTimeJob.priority = NotificationGetter.getInstance().getDropTemperatureCount(context);
            cTimeJob.maxCount = getDailyCount(context, "job_group_cool");
            cTimeJob.intervalMillis = NotificationGetter.getInstance().getCpuDropTemperature7(context) * millis + 30 * 1000;
            cTimeJob.threshold=0;
            cTimeJob.message=NotificationGetter.getInstance().getStringData(context, "CPU_temprature_fifty", null);
            task = cTimeJob;
        } else if (tag.contains("job_cool_size")) {
            CoolSizeJob cSizeJob = new CoolSizeJob();
            cSizeJob.jobName = tag;
            cSizeJob.description = "job_group_cool";
            cSizeJob.maxValue = getDailyCount(context, "job_cool_size");

            enable = NotificationGetter.getInstance().isDropTemperatureNoticeControl(context);
            enable = enable && NotificationGetter.getInstance().isDropTemperaturePriority(context);
            enable = enable && NotificationGetter.getInstance().isNoticeControl(context);
            if (enable && !LocalConfig.getBoolean(context, "cool_enable")) enable = false;
            cSizeJob.enabled = enable;

            cSizeJob.priority = NotificationGetter.getInstance().getDropTemperatureCount(context);
            cSizeJob.maxCount = getDailyCount(context, "job_group_cool");
            cSizeJob.intervalMillis = 2 * millis + 30 * 1000;
            cSizeJob.threshold=NotificationGetter.getInstance().getCpuDropTemperature50(context);
            cSizeJob.message=NotificationGetter.getInstance().getStringData(context, "CPU_temprature_sevendrop",null);

            task = cSizeJob;
        } else if (tag.contains("job_saver_time")) {
            SaverTimeJob sTimeJob = new SaverTimeJob();
            sTimeJob.jobName = tag;
            sTimeJob.description = "job_group_battery";
            sTimeJob.maxValue = getDailyCount(context, "job_saver_time");

            enable = NotificationGetter.getInstance().isSaveElectricityNoticeControl(context);
            enable = enable && NotificationGetter.getInstance().isSaveElectricityPriority(context);
            enable = enable && NotificationGetter.getInstance().isNoticeControl(context);
            if (enable && !LocalConfig.getBoolean(context, "saver_enable")) enable = false;
            sTimeJob.enabled = enable;

            sTimeJob.priority = NotificationGetter.getInstance().getSaveElectricityCount(context);
            sTimeJob.maxCount = getDailyCount(context, "job_group_battery");
            sTimeJob.intervalMillis = NotificationGetter.getInstance().getSaveElectricityThree(context) * millis + 30 * 1000;
            sTimeJob.threshold=0;
            sTimeJob.message=NotificationGetter.getInstance().getStringData(context, "save_electricity_use", null);
            task = sTimeJob;
        }
        return task;
    }

    public static void saveJobsValue(Context context, String value) {
        String key = "clean_plugin_jobs";
        putValue(context, key, value);
    }

    public static String getJobsValue(Context context) {
        String key = "clean_plugin_jobs";
        return queryValue(context, key);
    }

    /**
     * Values have the form "<yyyyMMdd>|<n>". When the stored value contains today's date, n goes
     * up by one, so "<today>|2" becomes "<today>|3". Otherwise, including when nothing is stored
     * or the value is from another day, it restarts at "<today>|1".
     */
    public static void incrementDailyCount(Context context, String tag) {
        String queryValue = queryValue(context, tag);
        String date = getTodayDate();
        if (queryValue != null && queryValue.contains(date)) {
            String[] split = queryValue.split("\\|");
            int val = Integer.valueOf(split[1]) + 1;
            queryValue = date + "|" + val;
        } else {
            queryValue = date + "|1";
        }
        putValue(context, tag, queryValue);
    }

    /**
     * Returns 0 when nothing is stored or the stored date is not today, so counts reset each day
     * without an explicit clear.
     */
    public static int getDailyCount(Context context, String tag) {
        int ret = 0;
        String queryValue = queryValue(context, tag);
        String date = getTodayDate();
        if (queryValue != null && queryValue.contains(date)) {
            String[] split = queryValue.split("\\|");
            ret = Integer.valueOf(split[1]);
        }
        return ret;
    }

    /**
     * 获取从 currentTimeMillis 到次日 00:01:00 的毫秒值
     */
    public static long getMillisUntilMidnight(long currentTimeMillis) {
        // Uses the default time zone. Trace: at 22:30:15 the result is 1 h + 30 min + 45 s =
        // 5,445,000 ms, which lands exactly on 00:01:00 the next day.
        SimpleDateFormat f = new SimpleDateFormat("HH:mm:ss");
        String now = f.format(new Date(currentTimeMillis));
        String[] time = now.split(":");
        int hours = Integer.valueOf(time[0]);
        int minutes = Integer.valueOf(time[1]);
        int seconds = Integer.valueOf(time[2]);
        return (23 - hours) * TimeUnit.HOURS.toMillis(1) + (60 - minutes) * TimeUnit.MINUTES.toMillis(1) + (60 - seconds) * TimeUnit.SECONDS.toMillis(1);
    }

    /**
     * 只在 9:00 - 22:00 之间推送，若时间在此之间，返回 0，否则返回需要延迟的时间，单位毫秒
     */
    public static long getQuietHoursDelay(long tmpNextTime) {
        // Hours 9 through 21 give 0. Before 9 the result lands at 09:01:00; for example, 07:20:30
        // gives 1 h + 40 min + 30 s. From 22 on it lands at 09:01:00 the next day; for example,
        // 23:10:00 gives 9 h + 50 min + 60 s.
        long delay = 0;
        SimpleDateFormat f = new SimpleDateFormat("HH:mm:ss");
        String now = f.format(new Date(tmpNextTime));
        String[] time = now.split(":");
        int hours = Integer.valueOf(time[0]);
        int minutes = Integer.valueOf(time[1]);
        int seconds = Integer.valueOf(time[2]);
        if (hours < 9) {
            delay = (8 - hours) * TimeUnit.HOURS.toMillis(1) + (60 - minutes) * TimeUnit.MINUTES.toMillis(1) + (60 - seconds) * TimeUnit.SECONDS.toMillis(1);
        } else if (hours >= 22) {
            delay = (23 + 9 - hours) * TimeUnit.HOURS.toMillis(1) + (60 - minutes) * TimeUnit.MINUTES.toMillis(1) + (60 - seconds) * TimeUnit.SECONDS.toMillis(1);
        }
        return delay;
    }

    /**
     * Asks each resolved package's provider in resolve order and stops at the first non-null
     * value; returns null when no package resolves or none has the key.
     */
    public static String queryValue(Context context, String name) {
        String ret = null;
        Intent intent = new Intent(ACTION_CLEAN_SDK);

        final List<ResolveInfo> resolveInfoList = context.getPackageManager().queryIntentActivities(intent, 0);
        for (ResolveInfo resolveInfo : resolveInfoList) {
            String pkgName = resolveInfo.activityInfo.packageName;
            ret = queryProvider(context, pkgName, name);
            if (ret != null) {
                break;
            }
        }
        return ret;
    }

    /**
     * Returns the "value" column of the first row matching the key. Any exception, such as a
     * missing provider or a refused query, is printed and gives null, and the cursor is closed in
     * every case.
     */
    private static String queryProvider(Context context, String pkgName, String name) {
        String str = null;
        Cursor cursor = null;
        try {
            final String uriString = "content://" + pkgName + ".NotificationDataProvider/account";
            final Uri uri = Uri.parse(uriString);
            cursor = context.getContentResolver().query(uri, null, "key = ?", new String[]{name}, null);
            if (cursor != null && cursor.getCount() != 0) {
                if (cursor.moveToNext()) {
                    str = cursor.getString(cursor.getColumnIndex("value"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(cursor!=null) cursor.close();
        }
        return str;
    }

    /**
     * Updates first and inserts only when no row changed, so repeated puts of one key do not add
     * new rows. Failures are ignored silently.
     */
    private static void updateProvider(Context context, String pkgName, String key, String value) {
        try {
            final String uriString = "content://" + pkgName + ".NotificationDataProvider/account";
            final Uri uri = Uri.parse(uriString);
            final ContentValues values = new ContentValues();
            values.put("key", key);
            values.put("value", value);

            int updateCnt = context.getContentResolver().update(uri, values, "key = ?", new String[]{key});
            if (updateCnt <= 0) {
                context.getContentResolver().insert(uri, values);
            }
        } catch (Exception exception) {
        }
    }

    /**
     * Unlike queryValue, writes to every resolved package rather than stopping at the first;
     * nothing is written when no package resolves the action.
     */
    public static void putValue(Context context, String key, String value) {
        Intent intent = new Intent(ACTION_CLEAN_SDK);
        final List<ResolveInfo> resolveInfoList = context.getPackageManager().queryIntentActivities(intent, 0);
        for (ResolveInfo resolveInfo : resolveInfoList) {
            updateProvider(context, resolveInfo.activityInfo.packageName, key, value);
        }
    }

    /**
     * The date in the default time zone serves as the day key for the daily counters.
     */
    private static String getTodayDate() {
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
        return f.format(new Date(System.currentTimeMillis()));
    }
}
