/*
 * Drives the notification job service with only the battery saver enabled and checks what it
 * posts. A saver job is saved as already due, onStartJob runs, and the test waits for the SDK
 * worker before reading Robolectric's notification manager. A posted notification's content intent
 * must reach the click listener set on CleanSdkTestSupport. The tests also check that the job is
 * not reported finished until the worker has run its work, and that a post recorded just before
 * suppresses the reminder.
 */
package com.ralsadex.clean.plugin.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.ralsadex.clean.plugin.CleanSdkTestSupport;
import com.ralsadex.clean.plugin.task.TaskManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NotificationJobTest {

    /**
     * Only the battery saver is on, so its reminder is the one job; it is made due (yesterday at
     * noon, inside 09-22) and the job service runs, optionally right after another post.
     */
    private ShadowNotificationManager runSaverReminder(boolean postedJustBefore) throws Exception {
        Context context = CleanSdkTestSupport.start(false, false, false, true);
        Calendar noon = Calendar.getInstance();
        // Yesterday at 12, so the job time is already past; minutes and seconds keep their current
        // values.
        noon.add(Calendar.DAY_OF_MONTH, -1);
        noon.set(Calendar.HOUR_OF_DAY, 12);
        JobsManager.Job job = new JobsManager.Job();
        job.key = "job_saver_time";
        job.time = noon.getTimeInMillis();
        new JobsManager().saveJob(context, job);
        if (postedJustBefore) {
            // Records a post at the current time, which puts the job within two hours of the last
            // post.
            NotificationDataManager.updateJobDoTime(context);
        }
        // The service is run directly with null job parameters rather than being scheduled.
        Robolectric.setupService(NotificationService.class).onStartJob(null);
        // The service hands its work to the worker, so a notification can only exist once the
        // worker has drained.
        CleanSdkTestSupport.awaitWorker();
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void dueJobPostsAndATapReachesTheClickListener() throws Exception {
        List<String> clicks = new ArrayList<>();
        // start wires the SDK's click callback through this field, so each test can swap in its
        // own listener.
        CleanSdkTestSupport.listener = clicks::add;
        ShadowNotificationManager notifications = runSaverReminder(false);

        assertEquals(1, notifications.getAllNotifications().size());
        Notification notification = notifications.getAllNotifications().get(0);
        assertEquals("Apps are draining your battery. Save power now!", shadowOf(notification).getContentText());
        // Sending the pending intent acts as a tap; await keeps the main looper running until the
        // listener records the tag.
        notification.contentIntent.send();
        CleanSdkTestSupport.await(() -> !clicks.isEmpty());
        assertEquals(".ACTION_SAVER", clicks.get(0));
    }

    @Test
    public void theJobEndsOnlyAfterTheWorkerRanIt() throws Exception {
        CleanSdkTestSupport.start(false, false, false, true);
        CountDownLatch busy = new CountDownLatch(1);
        // Blocks the worker so the job's work has to queue behind this task.
        TaskManager.postToWorker(() -> {
            try {
                busy.await();
            } catch (InterruptedException ignored) {
            }
        });
        NotificationService service = Robolectric.setupService(NotificationService.class);
        service.onStartJob(null);
        // Read while the worker is still blocked; true here would mean the job ended before its
        // work ran.
        boolean finishedBeforeTheWork = shadowOf(service).getIsJobFinished();
        busy.countDown();
        // Waits until the job's work has run after the blocker is released.
        CleanSdkTestSupport.awaitWorker();
        assertFalse(finishedBeforeTheWork);
        assertTrue(shadowOf(service).getIsJobFinished());
    }

    @Test
    public void jobWithinTwoHoursOfTheLastPostPostsNothing() throws Exception {
        ShadowNotificationManager notifications = runSaverReminder(true);
        assertEquals(0, notifications.getAllNotifications().size());
    }
}
