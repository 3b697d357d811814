/*
 * Checks that starting the SDK with all four features on stores its switches in local config,
 * takes served config values only for keys the defaults already seeded, signs the config request
 * and stores the notification jobs.
 */
package com.ralsadex.clean.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.ralsadex.clean.plugin.config.RemoteConfig;
import com.ralsadex.clean.plugin.config.local.LocalConfig;
import com.ralsadex.clean.plugin.notification.NotificationDataManager;
import com.ralsadex.clean.plugin.notification.sharedata.NotificationGetter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CleanSdkTest {

    @Test
    public void initStoresSwitchesTakesServerConfigAndRegistersJobs() throws Exception {
        // The support server returns this string to every request; it sets speed_notice_count to 5
        // and adds not_seeded, a key the defaults never define.
        CleanSdkTestSupport.configAnswer = "{\"code\":\"0\",\"data\":{\"configuration\":["
                + "{\"key\":\"speed_notice_count\",\"value\":\"5\"},{\"key\":\"not_seeded\",\"value\":\"x\"}]}}";
        Context context = CleanSdkTestSupport.start();

        assertTrue(LocalConfig.getBoolean(context, "junk_enable"));
        // The cloud may only change keys the defaults seeded.
        assertEquals("5", RemoteConfig.getInstance().getConfigValue("speed_notice_count"));
        assertFalse(LocalConfig.contains(context, "not_seeded"));
        assertEquals(5, NotificationGetter.getInstance().getSpeedNoticeCount(context));
        // clean_notice_count is absent from the answer, so it keeps its seeded value "2".
        assertEquals("2", RemoteConfig.getInstance().getConfigValue("clean_notice_count"));
        // lastRequest holds the path, "?" and the request body, so sign= may appear in either
        // part.
        assertTrue(CleanSdkTestSupport.lastRequest.contains("sign="));
        String jobs = NotificationDataManager.getJobsValue(context);
        // Each key must appear quoted in the stored jobs value; a substring match, so neither
        // order nor job values are checked.
        for (String key : new String[]{"job_boost_size", "job_boost_time", "job_junk_size", "job_junk__time",
                "job_saver_time", "job_cool_size", "job_cool_time"}) {
            assertTrue(key, jobs.contains("\"" + key + "\""));
        }
    }
}
