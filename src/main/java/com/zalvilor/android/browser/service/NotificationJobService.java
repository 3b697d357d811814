/*
 * Schedules a periodic job that posts an "update search bar" message to the notification center.
 * scheduleJob registers the job under a fixed id. Each time the system starts the job, onStartJob
 * posts the message and reports the work as finished.
 */
package com.zalvilor.android.browser.service;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;

import com.wcc.framework.log.NLog;
import com.wcc.framework.notification.NotificationCenter;

public class NotificationJobService extends JobService {

    private static final String logTag = "NotificationJobService";
    private static final long jobIntervalMillis = 60000;
    private static final int jobId = 1;

    public static final String updateSearchBarTopic = "update_search_bar_topic";

    @Override
    public boolean onStartJob(JobParameters params) {
        runJob();
        // The work runs synchronously on the callback, so the job is reported finished right away,
        // and false asks for no failure-based reschedule.
        jobFinished(params, false);

        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }

    public static void scheduleJob(Context context) {
        NLog.debug(logTag, "doService =");
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(JOB_SCHEDULER_SERVICE);
        // Cancelling the fixed id first leaves exactly one registration for id 1, however often
        // scheduleJob is called.
        jobScheduler.cancel(jobId);
        JobInfo.Builder builder = new JobInfo.Builder(jobId, new ComponentName(context, NotificationJobService.class));
        // The job runs only while a network that is not roaming is available.
        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_NOT_ROAMING);
        // One minute is requested, but the platform may stretch a periodic job to its own minimum
        // interval.
        builder.setPeriodic(jobIntervalMillis);
        builder.setRequiresCharging(false);
        jobScheduler.schedule(builder.build());
    }

    private static void runJob() {
        NLog.info(logTag, "doJob and time is :%s", System.currentTimeMillis());
        // The topic string is also sent as the payload.
        NotificationCenter.getInstance().postNotification(updateSearchBarTopic, updateSearchBarTopic);
    }


}
