/*
 * Singleton that turns foreground spans, custom events and daily alive pings into JSON rows in
 * EventsDB; each public callback posts its work to ThreadManager. onForegroundStart and
 * onForegroundEnd flip inForeground to bracket a span. Each span is saved as an event named after
 * the paused activity, and its end time is stamped in shared preferences. On a fresh foreground
 * entry, the previous session is rebuilt from the stored start and end times and reported as
 * app_session. Each insert compares the stored byte total with a threshold from the cloud config
 * and starts an upload once that total is reached. initialize and onPause keep a date-and-count
 * value in preferences to send at most MAX_TIMES_PER_DAY foreground_alive or background_alive
 * events per UTC day.
 */
package com.calsario.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.calsario.sdk.api.IStatisticsSdk;
import com.calsario.sdk.db.EventsDB;
import com.calsario.sdk.model.AttrBean;
import com.calsario.sdk.model.EventBean;
import com.calsario.sdk.service.BackgroundAliveBroadcast;
import com.calsario.sdk.service.CloudService;
import com.calsario.sdk.service.UploadJob;
import com.calsario.sdk.tools.LogUtils;
import com.calsario.sdk.tools.SPUtils;
import com.calsario.sdk.tools.ThreadManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class StatisticsSdkImplV1 implements IStatisticsSdk {

    public static final String START_TIME = "start_time";
    public static final String END_TIME = "end_time";
    public static final int MAX_TIMES_PER_DAY = 3;
    /**
     * Both the stored start and the stored end must lie more than 5000 ms in the past before a new
     * session starts.
     */
    private static final long SESSION_GAP_MS = TimeUnit.SECONDS.toMillis(5);
    private static final long SESSION_INTERVAL_MS = TimeUnit.HOURS.toMillis(6);
    /**
     * Start of the open foreground span, written in onForegroundStart and read when the span is
     * persisted.
     */
    private long foregroundStartTime = 0;

    private boolean inForeground = false;


    /**
     * Holder idiom: the instance is created when getInstance first touches this class, under the
     * JVM's class-initialization rules.
     */
    public static class StatisticsHandlerHodler {
        static StatisticsSdkImplV1 instance = new StatisticsSdkImplV1();
    }

    private StatisticsSdkImplV1() {
    }

    public static StatisticsSdkImplV1 getInstance() {
        return StatisticsHandlerHodler.instance;
    }

    @Override
    public void onForegroundStart(final Context paramContext, final boolean reportSession) {
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                // Repeated starts while a span is open are ignored, so the span keeps the time of
                // the first resume.
                if (!inForeground) {
                    inForeground = true;
                    foregroundStartTime = System.currentTimeMillis();
                    if (reportSession) {
                        reportAppSession(paramContext);
                    }
                }

            }
        });
    }

    @Override
    public void onForegroundEnd(Context paramContext,final String activityName) {
        final Context context = paramContext;
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                // Only closes an open span; the end time goes to preferences so that
                // reportAppSession can read it later, even after a restart.
                if (inForeground) {
                    inForeground = false;
                    persistEvent(context, activityName);
                    lastEndTime = System.currentTimeMillis();
                    SPUtils.putValue(context, "KEY_STATISTICS_DEVICE_END_UP_TIME", lastEndTime);
                }

            }
        });
    }

    @Override
    public void onEvent(final String eventId, final HashMap<String, String> attrs) {
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                recordEvent(eventId, attrs);
            }
        });
    }

    /**
     * The event id is the activity name, the attributes carry the span's start and end, and the
     * row is keyed by the span's start time.
     */
    private void persistEvent(Context context, String eventId) {
        List<AttrBean> attrList = new ArrayList<>();
        attrList.add(new AttrBean(START_TIME_ATTR, String.valueOf(foregroundStartTime)));
        attrList.add(new AttrBean(END_TIME_ATTR, String.valueOf(System.currentTimeMillis())));

        EventBean eventBean = new EventBean(eventId, String.valueOf(foregroundStartTime), attrList);
        String json = new Gson().toJson(eventBean);
        EventsDB.EventBeansByAddWapper wapper = EventsDB.getInstance().insertEvent(json, foregroundStartTime);
        if (StatisticsSdk.isDebug) {
            LogUtils.debug("statistics sdk events insert count" + (++insertCount) + " json :" + json);
        }
        // The threshold arrives as a string; a value that does not parse as a long leaves the
        // 40960-byte default. For example, "100000" holds uploads back until 100000 bytes are
        // stored.
        String tmpLimit = CloudService.getConfigValue(context, "statistics_upload_size_threshold", "40960");
        long limit = 40960;
        try {
            limit = Long.parseLong(tmpLimit);
        } catch (Exception e) {

        }
        // Reaching or passing the limit starts an upload right away.
        if (wapper.totalBytes >= limit) {
            UploadJob.start(context, null, null, true);
            if (StatisticsSdk.isDebug) {
                LogUtils.debug("statistics sdk events 大于 " + limit + " 开始触发上传");
            }
        }
    }

    /**
     * Same path as persistEvent, but for caller events: each map entry becomes an AttrBean (a null
     * map gives none), and the row is stamped with the current time.
     */
    private void recordEvent(String eventId, HashMap<String, String> attr) {
        List<AttrBean> attrList = new ArrayList<>();
        if (null != attr) {
            for (Map.Entry<String, String> entry : attr.entrySet()) {
                AttrBean attrBean = new AttrBean(entry.getKey(), entry.getValue());
                attrList.add(attrBean);
            }
        }
        long currentTimeMillis = System.currentTimeMillis();
        EventBean eventBean = new EventBean(eventId, String.valueOf(currentTimeMillis), attrList);
        Gson gson = new Gson();
        String json = gson.toJson(eventBean);
        EventsDB.EventBeansByAddWapper wapper = EventsDB.getInstance().insertEvent(json, currentTimeMillis);
        String tmpLimit = CloudService.getConfigValue(StatisticsSdk.appContext, "statistics_upload_size_threshold", "40960");
        long limit = 40960;
        try {
            limit = Long.parseLong(tmpLimit);
        } catch (Exception e) {

        }
        if (wapper.totalBytes >= limit) {
            UploadJob.start(StatisticsSdk.appContext, null, null, true);

            if (StatisticsSdk.isDebug) {
                LogUtils.debug("statistics sdk events 大于 " + limit + " 开始触发上传");
            }
        }
        if (StatisticsSdk.isDebug) {
            LogUtils.debug("statistics sdk events insert count" + (++insertCount) + " json :" + json);
        }
    }


    private static int insertCount = 0;
    public static final String APP_SESSION = "app_session";
    public static final String START_TIME_ATTR = "start_time";
    public static final String END_TIME_ATTR = "end_time";
    public static final String DURATION_ATTR = "duration";
    private long lastEndTime = 0L;

    /**
     * Example: last start 1000, last end 61000, now 70000. Both gaps exceed 5000 ms, so
     * app_session is sent with start 1000, end 61000 and duration 60000, and 70000 becomes the
     * stored start. If now were 64000, the end gap of 3000 ms would suppress both the event and
     * the new start, so a quick return continues the old session.
     */
    private void reportAppSession(Context context) {
        long currentTimeMillis = System.currentTimeMillis();
        long last_start = SPUtils.getValue(context, "KEY_STATISTICS_DEVICE_START_UP_TIME", 0l);
        long last_end = SPUtils.getValue(context, "KEY_STATISTICS_DEVICE_END_UP_TIME", 0l);

        // only start a new session after a gap of more than SESSION_GAP_MS
        if ((currentTimeMillis - last_end) > SESSION_GAP_MS &&
                (currentTimeMillis - last_start) > SESSION_GAP_MS) {
            // A stored start of 0 means there is no earlier session, so the first run only records
            // the start time.
            if (last_start > 0) {
                HashMap<String, String> attrs = new HashMap<>();
                attrs.put(START_TIME_ATTR, String.valueOf(last_start));
                long duration = last_end - last_start;
                // End and duration are left out when no end was stored or the end is not after the
                // start, for example when the stored end comes from before the stored start.
                if (last_end > 0 && duration > 0 && last_end > 0) {
                    attrs.put(END_TIME_ATTR, String.valueOf(last_end));
                    attrs.put(DURATION_ATTR, String.valueOf(duration));
                }
                // Goes through onEvent, so the insert runs as another queued task.
                onEvent(APP_SESSION, attrs);

            }
            SPUtils.putValue(context, "KEY_STATISTICS_DEVICE_START_UP_TIME", currentTimeMillis);
        }
    }

    @Override
    public void initialize(final Context context){
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                // The stored value is the UTC date from getDateString, a pipe, then the number of
                // events sent that day.
                final String KEY_FOREGROUND_TIMES = "FOREGROUP_TIMES";
                String values = SPUtils.getValue(context,KEY_FOREGROUND_TIMES,"");
                String today = getDateString();
                int times = 0;
                if(!TextUtils.isEmpty(values)){
                    // A value that does not split into exactly two parts, or a count that does not
                    // parse, is treated as no record, so counting restarts at 1.
                    String[] split = values.split("\\|");
                    if(split.length==2){
                        String date = split[0];
                        try{
                            times = Integer.parseInt(split[1]);
                        }catch(Exception e){
                            e.printStackTrace();
                            times = 0;
                        }
                        if(today.equals(date)){
                            // With a cap of 3, the calls that write counts 1, 2 and 3 report; a
                            // fourth call on the same day returns without writing or reporting.
                            if(times>=MAX_TIMES_PER_DAY){
                                return;
                            }
                        }else{
                            times = 0;
                        }
                    }
                }
                String newValues = today+"|"+(++times);
                SPUtils.putValue(context,KEY_FOREGROUND_TIMES,newValues);
                StatisticsSdkImplV1.getInstance()
                        .onEvent("foreground_alive", null);
            }
        });

    }

    /**
     * Formats in UTC, so the daily caps roll over at UTC midnight and not at local midnight.
     */
    public static String getDateString(){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd"); // the format of your date
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(new Date(System.currentTimeMillis()));
    }
    @Override
    public void onPause(final Context context){
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                final String KEY_BACKGROUND_TIMES = "BACKGROUND_TIMES";
                String values = SPUtils.getValue(context,KEY_BACKGROUND_TIMES,"");
                String today = getDateString();
                int times = 0;
                boolean report = true;
                if(!TextUtils.isEmpty(values)){
                    String[] split = values.split("\\|");
                    if(split.length==2){
                        String date = split[0];
                        try{
                            times = Integer.parseInt(split[1]);
                        }catch(Exception e){
                            e.printStackTrace();
                            times = 0;
                        }
                        if(today.equals(date)){
                            if(times>=MAX_TIMES_PER_DAY){
                                report = false;
                                // Unlike initialize, this path does not simply return when the cap
                                // is hit: it still calls scheduleNextDay, as the reporting branch
                                // below does.
                                BackgroundAliveBroadcast.scheduleNextDay(context);
                            }
                        }else{
                            times = 0;
                        }
                    }
                }
                if(report){
                    String newValues = today+"|"+(++times);
                    SPUtils.putValue(context,KEY_BACKGROUND_TIMES,newValues);
                    StatisticsSdkImplV1.getInstance()
                            .onEvent("background_alive", null);
                    BackgroundAliveBroadcast.scheduleNextDay(context);
                }
            }
        });
    }
}
