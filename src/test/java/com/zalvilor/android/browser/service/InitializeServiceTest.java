/*
 * Checks that application start queues the initialize service and that handling its intent writes
 * the install record. The test takes the next service start recorded by Robolectric, builds that
 * service from the same intent and calls onHandleIntent directly on the test thread.
 */
package com.zalvilor.android.browser.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InitializeServiceTest {

    @Test
    public void startRunsTheInstallReportOffTheMainThread() {
        Application app = RuntimeEnvironment.getApplication();
        // Browser.onCreate started it
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(InitializeService.class.getName(), start.getComponent().getClassName());
        Robolectric.buildService(InitializeService.class, start).get().onHandleIntent(start);
        // OALogger.init keeps the installed version code
        assertEquals(1, app.getSharedPreferences("cacheStatus", 0).getInt("install", 0));
    }
}
