package com.zalvilor.android.browser.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.os.Looper;

import com.wcc.framework.notification.NotificationCenter;
import com.wcc.framework.notification.TopicSubscriber;
import com.zalvilor.android.browser.BrowserActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationJobServiceTest {

    @Test
    public void browserSchedulesTheJobAndARunPostsTheSearchBarTopic() {
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        JobInfo job = ((JobScheduler) activity.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(1);
        assertTrue(job.isPeriodic());
        assertEquals(NotificationJobService.class.getName(), job.getService().getClassName());

        final List<String> topics = new ArrayList<>();
        TopicSubscriber<Object> subscriber = new TopicSubscriber<Object>() {
            @Override
            public void onEvent(String topic, Object data) {
                topics.add(topic);
            }
        };
        NotificationCenter.getInstance().subscribe(NotificationJobService.updateSearchBarTopic, subscriber);
        try {
            NotificationJobService service = Robolectric.setupService(NotificationJobService.class);
            service.onStartJob(null);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, topics.size());
            assertTrue(shadowOf(service).getIsJobFinished());
        } finally {
            NotificationCenter.getInstance().unsubscribe(NotificationJobService.updateSearchBarTopic, subscriber);
        }
    }
}
