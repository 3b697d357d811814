/*
 * JobService run by JobScheduler. On a worker thread it loads remote config, picks the earliest
 * enabled stored job, and shows its notification when the job is due and four checks pass: a
 * two-hour gap since the last show, daytime hours, the group's daily cap and the per-job count. It
 * then calls processJob, which adjusts the next job's time for those same rules, saves it and
 * schedules one JobScheduler job for the earliest enabled entry. The static helpers let callers
 * add, refresh or reschedule jobs outside a run. The stored job list and the daily counters in
 * NotificationDataManager are the state shared between runs.
 */
package com.ralsadex.clean.plugin.notification;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.ralsadex.clean.plugin.config.RemoteConfig;
import com.ralsadex.clean.plugin.notification.job.JobTask;
import com.ralsadex.clean.plugin.statistic.StatisticApi;
import com.ralsadex.clean.plugin.task.TaskManager;

import java.util.concurrent.TimeUnit;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class NotificationService extends JobService {
    /**
     * One fixed ID, so each schedule call replaces any pending job and at most one is pending at a
     * time.
     */
    public static final int JOB_ID = 101;
    public static final String TAG = "Clean_PlugIn";

    @Override
    public boolean onStartJob(final JobParameters params) {
        // Work runs off the main thread; returning true tells the system the job continues until
        // jobFinished is called.
        TaskManager.postToWorker(new Runnable() {
            @Override
            public void run() {
                // Config is initialised before createJobTask reads values through the getters.
                RemoteConfig.init(getApplicationContext());
                JobsManager.Job[] nextJob = new JobsManager.Job[1];
                JobsManager jobsManager = new JobsManager();
                jobsManager.fetchNextJob(getApplicationContext(), nextJob);

                if (nextJob[0] != null) {
                    // The task is rebuilt, and a job not yet due (time later than now) skips the
                    // show and goes straight to processJob.
                    JobTask task = NotificationDataManager.createJobTask(NotificationService.this, nextJob[0].key);
                    if (task != null && task.enabled && nextJob[0].time <= System.currentTimeMillis()) {
                        boolean showSuccess = false;

                        //若距离上次推送超过2小时
                        //若推送时间在允许时段内（09-22点）
                        //若今日推送次数未达上限
                        long jobDoTime = NotificationDataManager.getJobDoTime(getApplicationContext());
                        // Example: a job due at 10:00 with the last show at 08:30 gives 1.5 h,
                        // which fails the two-hour check.
                        long lastNPDelay = nextJob[0].time - jobDoTime;
                        boolean lastNPDelayPass = lastNPDelay >= TimeUnit.HOURS.toMillis(2);
                        boolean quietHoursPass = NotificationDataManager.getQuietHoursDelay(nextJob[0].time) == 0;
                        // maxCount is today's group count and priority the configured cap; with a
                        // cap of 3 and 3 already shown, the check fails.
                        boolean dailyCountPass = task.maxCount < task.priority;
                        boolean timesPass = task.maxValue < task.groupId;

                        if (lastNPDelayPass && quietHoursPass && dailyCountPass && timesPass) {

                            showSuccess = task.showNotification(getApplicationContext());
                            JobsManager.Job job = new JobsManager.Job();
                            job.key = nextJob[0].key;
                            // The next time is now plus the interval whether or not the show
                            // succeeded, so a failed show still waits a full interval.
                            job.time = System.currentTimeMillis() + task.intervalMillis;

                            if (showSuccess) {
                                // These updates feed maxCount, maxValue and the two-hour gap on
                                // the next run; they happen only when the show succeeded.
                                NotificationDataManager.incrementDailyCount(getApplicationContext(), task.description);
                                NotificationDataManager.incrementDailyCount(getApplicationContext(), task.jobName);
                                NotificationDataManager.updateJobDoTime(getApplicationContext());
                                if (StatisticApi.debugEnabled) {
                                    Log.i(StatisticApi.logTag, "doJob:" + task.jobName);
                                }
                            }
                            jobsManager.saveJob(getApplicationContext(), job);
                        }

                    }
                }
                // Runs on every path. The reused array keeps its old entry if fetchNextJob finds
                // no enabled job.
                processJob(getApplicationContext(), nextJob, jobsManager);
                // false asks for no retry; the next run comes from the schedule set in processJob.
                jobFinished(params, false);
            }
        });
        return true;
    }

    /**
     * Recomputes and schedules the next run without showing anything.
     */
    public static void runPendingJob(Context context) {
        processJob(context, new JobsManager.Job[1], new JobsManager());
    }

    /**
     * Adjusts the earliest enabled job in order: at least 2 h after the last show, then out of
     * quiet hours, then past the daily cap, then past a show already made today. The last two
     * steps assign the time outright, so they replace earlier changes. Example: last show at 13:00
     * and job due at 14:00 moves it to 15:00.
     */
    private static void processJob(Context context, JobsManager.Job[] nextJob, JobsManager jobsManager) {
        jobsManager.fetchNextJob(context, nextJob);
        if(nextJob[0]==null){
            return;
        }

        long jobDoTime = NotificationDataManager.getJobDoTime(context);
        long lastNPDelay = nextJob[0].time - jobDoTime;
        if (lastNPDelay < TimeUnit.HOURS.toMillis(2)) {
            nextJob[0].time = jobDoTime + TimeUnit.HOURS.toMillis(2);
        }

        //若推送时间不在允许时段内（09-22点），则延后
        final long quietHoursDelay = NotificationDataManager.getQuietHoursDelay(nextJob[0].time);
        if (quietHoursDelay != 0) {
            nextJob[0].time += quietHoursDelay;
        }

        //若今日推送次数达到上限，则推送时间移至次日
        JobTask task = NotificationDataManager.createJobTask(context, nextJob[0].key);

        // Cap reached: the time becomes the next 00:01:00 counted from now, not from the job's own
        // time.
        if (task.maxCount >= task.priority) {
            long millisUntilMidnight = NotificationDataManager.getMillisUntilMidnight(System.currentTimeMillis());
            nextJob[0].time = System.currentTimeMillis()+millisUntilMidnight;
        }

        //若该任务今日已推送过，则推送时间设为 2 天后
        if (task.maxValue >= 1) {
            nextJob[0].time = System.currentTimeMillis() + TimeUnit.HOURS.toMillis(1) * 48;
        }

        // The adjusted job is saved, and the list is fetched again because the change may have
        // moved another job to the front.
        jobsManager.saveJob(context, nextJob[0]);

        jobsManager.fetchNextJob(context, nextJob);

        scheduleJobIfPresent(context, nextJob[0]);
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        Log.d(TAG, "onStopJob");
        // false means the system does not reschedule a job it stopped.
        return false;
    }

    public static void scheduleJob(Context context, JobsManager.Job nextJob) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Log.d(TAG, "doService");
            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            ComponentName serviceName = new ComponentName(context, NotificationService.class);
            // Minimum latency and deadline are equal, so the run is pinned to about the job's due
            // time.
            JobInfo.Builder builder = new JobInfo.Builder(JOB_ID, serviceName);
            // A job already due (e.g. after the device was off) runs at once; JobInfo refuses a negative latency.
            long delay = Math.max(0, nextJob.time - System.currentTimeMillis());
            builder.setMinimumLatency(delay);
            builder.setOverrideDeadline(delay);
            jobScheduler.schedule(builder.build());
            if (StatisticApi.debugEnabled) {
                Log.i(StatisticApi.logTag, "nextJob:" + nextJob.key + " delay:" + TimeUnit.MILLISECONDS.toSeconds(delay));
            }
        }
    }

    /**
     * Moves the key's time to now plus its interval, then schedules whichever enabled job is
     * earliest, which may belong to another key.
     */
    public static void rescheduleJob(Context context, String key) {
        JobsManager jobsManager = new JobsManager();
        JobTask task = NotificationDataManager.createJobTask(context, key);
        JobsManager.Job job = new JobsManager.Job();
        job.key = key;
        job.time = System.currentTimeMillis() + task.intervalMillis;
        jobsManager.saveJob(context, job);

        JobsManager.Job[] nextJob = new JobsManager.Job[1];
        jobsManager.fetchNextJob(context, nextJob);

        scheduleJobIfPresent(context, nextJob[0]);
    }

    /**
     * Stores the job but schedules nothing; runPendingJob or rescheduleJob must follow for
     * JobScheduler to pick it up.
     */
    public static void addJobForKey(Context context, String key) {
        JobTask task = NotificationDataManager.createJobTask(context, key);
        JobsManager.Job job = new JobsManager.Job();
        job.key = key;
        job.time = System.currentTimeMillis() + task.intervalMillis;
        JobsManager jobsManager = new JobsManager();
        jobsManager.saveJob(context, job);
    }

    private static void scheduleJobIfPresent(Context context, JobsManager.Job nextJob) {
        // With no enabled job nothing is scheduled, and any job already pending stays as it was.
        if (nextJob != null) {
            scheduleJob(context, nextJob);
        }
    }
}
