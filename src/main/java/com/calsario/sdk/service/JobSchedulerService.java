/*
 * Runs a periodic JobScheduler job that starts an upload once enough time has passed since the
 * upload time stored under KEY_STATISTICS_UPLOAD_LAST_TIME. scheduleJob replaces the job for an id
 * with a periodic one that needs a network, with a period slightly longer than the upload
 * interval. onStartJob checks the elapsed time on a ThreadManager thread, then either hands the
 * job to UploadJob.start or finishes it. Debug mode shortens both intervals.
 */
package com.calsario.sdk.service;

import android.annotation.SuppressLint;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;

import com.calsario.sdk.StatisticsSdk;
import com.calsario.sdk.tools.SPUtils;
import com.calsario.sdk.tools.ThreadManager;

import java.util.concurrent.TimeUnit;

@SuppressLint("all")
public class JobSchedulerService extends JobService {

    public static final long UPLOAD_INTERVAL_MS = TimeUnit.HOURS.toMillis(2); // 2小时
    /**
     * With the period one minute above the upload interval, a run one period after an upload
     * normally finds at least two hours elapsed and passes the check in onStartJob.
     */
    public static final long JOB_INTERVAL_MS = UPLOAD_INTERVAL_MS + (1000 * 60 * 1); // 比UPLOAD_INTERVAL_MS多1分钟

    public static final long UPLOAD_INTERVAL_DEBUG_MS = TimeUnit.MINUTES.toMillis(15); // 15分钟
    public static final long JOB_INTERVAL_DEBUG_MS = UPLOAD_INTERVAL_DEBUG_MS + (1000 * 10); // 比UPLOAD_INTERVAL_DEBUG_MS多10秒

    public static final int JOB_ID_UPLOAD = 0;

    public static JobScheduler jobScheduler;

    public static void scheduleJob(final Context context, final int jobId) {
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
                    jobScheduler.cancel(jobId);
                    long jobInterval = StatisticsSdk.isDebug ? JOB_INTERVAL_DEBUG_MS : JOB_INTERVAL_MS;
                    JobInfo jobInfo = new JobInfo.Builder(jobId, new ComponentName(context, JobSchedulerService.class))
                            .setPeriodic(jobInterval)
                            // 线性退避策略
                            .setBackoffCriteria(50, JobInfo.BACKOFF_POLICY_LINEAR)
                            .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY) // 需要任意网络连接
                            .build();
                    jobScheduler.schedule(jobInfo);
                } catch (Exception e) {
                }
            }
        });
    }

    public static void cancelJob(final Context context, final int jobId) {
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                // Looked up here, as the job may have been scheduled by an earlier process.
                ((JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE)).cancel(jobId);
            }
        });
    }

    @Override
    public boolean onStartJob(final JobParameters jobParameters) {
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                final int jobId = jobParameters.getJobId();
                if (jobId == JOB_ID_UPLOAD) {
                    // A missing value reads as -1, which makes the elapsed time larger than either
                    // interval, so the first run uploads.
                    long lastUploadTime = SPUtils.getValue(JobSchedulerService.this, "KEY_STATISTICS_UPLOAD_LAST_TIME", -1L);
                    long currentTime = System.currentTimeMillis();
                    long elapsedTime = (currentTime - lastUploadTime);
                    long upInter = StatisticsSdk.isDebug ? UPLOAD_INTERVAL_DEBUG_MS : UPLOAD_INTERVAL_MS;
                    // For example, an upload 2 hours 10 minutes ago passes the 2-hour check, while
                    // one 1 hour ago does not.
                    if (elapsedTime >= upInter) {
                        UploadJob.start(JobSchedulerService.this, JobSchedulerService.this, jobParameters, true);
                        return;
                    }
                }
                // Nothing to upload: the job ends here.
                jobFinished(jobParameters, false);
            }
        });
        // Returning true tells the system the work goes on in the background thread, so the job
        // stays active until jobFinished is called.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // Returning false asks for no retry of an interrupted run; the periodic schedule itself
        // stays in place.
        return false;
    }

}
