/*
 * Gates a statistics SDK behind a one-time init and a user enable switch, and ties it to the app's
 * activity lifecycle. init stores the application context and reads the debuggable flag. setEnable
 * then moves the three-state enableStatus on a ThreadManager task, starting or stopping collection
 * only when the state really changes. Starting registers resume and pause callbacks that count
 * resumed activities and forward foreground start and end to StatisticsSdkImplV1, schedules upload
 * jobs and records a background-alive event. Stopping cancels the jobs, unregisters the callbacks
 * and reports a one-time refusal event. setEnable does nothing until appContext is set, so init
 * must run first.
 */
package com.calsario.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;

import com.calsario.sdk.model.EventBean;
import com.calsario.sdk.service.JobSchedulerCompat;
import com.calsario.sdk.service.JobSchedulerService;
import com.calsario.sdk.service.UploadJob;
import com.calsario.sdk.tools.SPUtils;
import com.calsario.sdk.tools.ThreadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class StatisticsSdk {


    /**
     * Number of activities resumed and not yet paused; a value of 1 right after a resume marks
     * entry into the foreground. It is reset to 0 when the callbacks are unregistered.
     */
    public static int foregroundCount = 0;
    public static boolean isDebug = false;
    public static Context appContext;
    /**
     * compareAndSet on this flag lets only the first init call run its body, so later calls with
     * another context are ignored.
     */
    private static AtomicBoolean initialized = new AtomicBoolean(false);
    public static ActivityLifecycleCallbacksAdpter lifecycleCallbacks;
    public enum EnableStatu {
        None, Enable, UnEnable,
    }

    /**
     * Stays None until the first setEnable, so that first call always applies, whichever value it
     * carries.
     */
    private static EnableStatu enableStatus = EnableStatu.None;
    public static void init(Context context){
        if(initialized.compareAndSet(false,true)){
            // The assignment inside the condition makes appContext the application context; a null
            // context or a null application context throws.
            if(context==null||(appContext = context.getApplicationContext())==null) throw new IllegalArgumentException("Context is not allowed to be null");
            isDebug = (appContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        }
    }
    public static void setEnable(final boolean enable) {
        if (appContext == null) return;
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                applyEnable(enable);
            }
        });
    }

    /**
     * Example: with status Enable, enable=true gives changed=false and nothing restarts, while
     * enable=false switches to UnEnable and stops the SDK.
     */
    private static void applyEnable(boolean enable) {
        /** apply when nothing was set yet or the state changes */
        boolean changed = (enableStatus == EnableStatu.None)||(enable?enableStatus == EnableStatu.UnEnable:(enableStatus == EnableStatu.Enable));
        if(changed){
            if (enable) {
                enableStatus = EnableStatu.Enable;
                startSdk();
            } else {
                enableStatus = EnableStatu.UnEnable;
                stopSdk();
            }
        }
    }

    public static void onEvent(String eventId, HashMap<String, String> attrs) {
        // Drops events until init has run and the status is Enable.
        if (appContext == null||enableStatus != EnableStatu.Enable) return;
        StatisticsSdkImplV1.getInstance().onEvent(eventId, attrs);
    }

    private static void startSdk() {
        lifecycleCallbacks = new ActivityLifecycleCallbacksAdpter() {

            @Override
            public void onActivityResumed(Activity activity) {
                if (appContext == null||enableStatus != EnableStatu.Enable) return;
                foregroundCount++;
                // Every pause lowers the count, so a resume that follows another activity's pause
                // also sees 1 and counts as entering the foreground.
                boolean inForeGround = (foregroundCount == 1);
                if (inForeGround) {
                    StatisticsSdkImplV1.getInstance().initialize(activity.getApplication());
                }
                // Called on every resume; the implementation ignores it while a foreground span is
                // already open.
                StatisticsSdkImplV1.getInstance().onForegroundStart(activity.getApplication(), inForeGround);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (appContext == null||enableStatus != EnableStatu.Enable) return;
                // The activity's simple class name becomes the event id under which the foreground
                // span is stored.
                StatisticsSdkImplV1.getInstance().onForegroundEnd(activity.getApplication(), activity.getClass().getSimpleName());
                // The guard keeps the counter from going negative when a pause arrives without a
                // counted resume, for example for an activity resumed before registration.
                if (foregroundCount > 0) foregroundCount--;
            }
        };
        ((Application) appContext).registerActivityLifecycleCallbacks(lifecycleCallbacks);
        scheduleJobs();
        // Arms the refusal flag so that a later stopSdk reports one refuse_to_collect_data event.
        SPUtils.putValueAsync(appContext, "KEY_STATISTICS_UPLOAD_REJECT_FIRST_ONE2", true);
        // Records a background_alive event, which the implementation caps per day.
        StatisticsSdkImplV1.getInstance().onPause(appContext);

    }

    private static void stopSdk(){
        cancelJobs();
        // Guarded because stopSdk can run when startSdk never registered anything, for example on
        // a first setEnable(false).
        if (appContext instanceof Application && lifecycleCallbacks != null) {
            ((Application) appContext).unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            lifecycleCallbacks = null;
            foregroundCount = 0;
        }
        reportRefuseEvent(appContext);
    }

    private static void scheduleJobs() {
        // API 21 and above go through JobSchedulerService with job id 0, the same id that
        // cancelJobs uses; older versions use JobSchedulerCompat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            JobSchedulerService.scheduleJob(appContext, 0);
        } else {
            JobSchedulerCompat.schedule(appContext);
        }
    }
    private static void cancelJobs() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            JobSchedulerService.cancelJob(appContext, 0);
        } else {
            JobSchedulerCompat.cancel(appContext);
        }
    }



    /**
     * Uploads the refusal event only while the flag is true, which is also its value when never
     * written. The flag is cleared only after a successful upload, so a failed upload is tried
     * again on the next disable.
     */
    private static void reportRefuseEvent(final Context context) {
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                if (SPUtils.getValue(appContext, "KEY_STATISTICS_UPLOAD_REJECT_FIRST_ONE2", true)) {
                    final ArrayList<EventBean> eventBeen = new ArrayList<>();
                    eventBeen.add(new EventBean("refuse_to_collect_data",String.valueOf(System.currentTimeMillis()),new ArrayList<>()));
                    UploadJob.startUpload(context, null, null, false, eventBeen, new UploadJob.UploadListener() {
                        @Override
                        public void onUploadFinished(boolean success) {
                            if (success) {
                                SPUtils.putValueAsync(appContext, "KEY_STATISTICS_UPLOAD_REJECT_FIRST_ONE2", false);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Adapter with empty bodies for the lifecycle callbacks the SDK ignores, leaving only resume
     * and pause to implement.
     */
    private static abstract  class ActivityLifecycleCallbacksAdpter implements Application.ActivityLifecycleCallbacks{
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public abstract void onActivityResumed(Activity activity);

        @Override
        public abstract void onActivityPaused(Activity activity);

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    }
}
