/*
 * Tests the statistics logger on top of helpers from StatisticsSdkTest, which start the SDK with a
 * local server before each test and stop it after. drain is called after each step before anything
 * is read. storedEvents lists stored event ids, and bodies holds what the server received. One
 * test checks that events are stored with consent and dropped without it, with the refusal sent as
 * a single upload. The other fires the activity alarm and reads the battery level from the stored
 * tb_activity event.
 */
package com.zalvilor.android.browser.analytics.stat;

import static com.calsario.sdk.StatisticsSdkTest.bodies;
import static com.calsario.sdk.StatisticsSdkTest.drain;
import static com.calsario.sdk.StatisticsSdkTest.storedEvents;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.calsario.sdk.StatisticsSdkTest;
import com.calsario.sdk.db.EventsDB;
import com.calsario.sdk.model.AttrBean;
import com.calsario.sdk.model.EventBean;
import com.zalvilor.android.browser.stat.AlarmReceiver;
import com.zalvilor.android.browser.util.GprdUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OALoggerTest {

    @Before
    public void setUp() throws Exception {
        StatisticsSdkTest.startSdkAndServer();
    }

    @After
    public void tearDown() throws Exception {
        StatisticsSdkTest.stopServer();
    }

    @Test
    public void eventsAreRecordedOnlyWithConsentAndARefusalIsReported() throws Exception {
        Context context = RuntimeEnvironment.getApplication();

        GprdUtil.onPrivacyAgreed(context);
        // Consent is processed before any event is recorded, hence a drain between the two.
        drain();
        OALogger.recordEvent("app_open_times");
        drain();
        assertTrue(storedEvents().contains("app_open_times"));

        GprdUtil.onPrivacyRevoked(context);
        drain();
        OALogger.recordEvent("news_read_times");
        drain();
        assertFalse(storedEvents().contains("news_read_times"));
        // Waits up to 600 rounds of 100 ms, 60 s, for the server to receive anything. Exactly one
        // body must arrive, carrying refuse_to_collect_data.
        for (int i = 0; i < 600 && bodies.isEmpty(); i++) Thread.sleep(100);
        assertEquals(1, bodies.size());
        assertTrue(bodies.get(0).contains("refuse_to_collect_data"));
    }

    @Test
    public void theDailyActivityReportCarriesTheBatteryLevel() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        GprdUtil.onPrivacyAgreed(context);
        drain();
        OALogger.init(context); // as the app's start does
        // The sticky battery broadcast, level 42 of scale 100, is sent before the alarm so the
        // activity report can read it.
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 42).putExtra(BatteryManager.EXTRA_SCALE, 100));
        new AlarmReceiver().onReceive(context, new Intent(OALogger.actionActivity)); // the stat alarm goes off
        drain();
        String battery = null;
        // queryEvents is given Long.MAX_VALUE and 0. The loop keeps the sb value of the last
        // tb_activity event it meets, expected to be 42.
        for (EventBean event : EventsDB.getInstance().queryEvents(Long.MAX_VALUE, 0).events) {
            for (AttrBean attr : event.attrs) {
                if ("tb_activity".equals(event.eventId) && "sb".equals(attr.key)) {
                    battery = attr.value;
                }
            }
        }
        assertEquals("42", battery);
    }
}
