/*
 * Schedules the periodic upload through AlarmManager. schedule arms an inexact repeating alarm
 * whose broadcast comes back to this receiver, and onReceive then starts UploadJob. The same
 * PendingIntent, built from the upload job id and this class, is used both to arm and to cancel,
 * so cancel matches the alarm that schedule set.
 */
package com.calsario.sdk.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Below Lollipop (no JobScheduler): a repeating alarm that starts the upload every
 * JobSchedulerService.JOB_INTERVAL_MS.
 */
public class JobSchedulerCompat extends BroadcastReceiver {

    private static PendingIntent pendingIntent(Context context) {
        // FLAG_UPDATE_CURRENT reuses the existing PendingIntent for this request code and intent,
        // so calling schedule again replaces the alarm instead of adding a second one.
        return PendingIntent.getBroadcast(context, JobSchedulerService.JOB_ID_UPLOAD,
                new Intent(context, JobSchedulerCompat.class), PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static void schedule(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC does not wake the device. The first run comes one interval from now, and later runs
        // may drift as the system batches inexact alarms.
        am.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis() + JobSchedulerService.JOB_INTERVAL_MS,
                JobSchedulerService.JOB_INTERVAL_MS, pendingIntent(context));
    }

    public static void cancel(Context context) {
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(pendingIntent(context));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        UploadJob.start(context, null, null, true);
    }
}
