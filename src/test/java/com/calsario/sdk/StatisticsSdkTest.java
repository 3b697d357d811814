/*
 * Tests the statistics SDK against a local HttpServer that un-gzips each request body into bodies
 * and replies with the status chosen by the test. setUp resets the SDK's static state by
 * reflection, runs init again and sets the upload URL property to the server's port. tearDown
 * stops the server and clears that property. Tests feed the SDK through EventsDB,
 * UploadJob.startUpload, activity lifecycles and JobSchedulerService. They use drain() to wait for
 * queued worker tasks and awaitFreeSlot() to wait until UploadJob.uploading clears.
 */
package com.calsario.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Context;

import com.calsario.sdk.db.EventsDB;
import com.calsario.sdk.model.EventBean;
import com.calsario.sdk.service.JobSchedulerService;
import com.calsario.sdk.service.UploadJob;
import com.calsario.sdk.tools.SPUtils;
import com.calsario.sdk.tools.ThreadManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.GZIPInputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StatisticsSdkTest {

    /** Bodies (un-gzipped) received by the local statistics server. */
    public static final List<String> bodies = new CopyOnWriteArrayList<>();
    /**
     * This is written on the test thread and read on the server's handler thread, hence volatile.
     */
    private static volatile int status;
    private static HttpServer server;

    /**
     * Restarts the SDK (it keeps its state in statics) on this test's application and points its
     * uploads at a local server that answers with the given HTTP status.
     */
    @Before
    public void setUp() throws Exception {
        startSdkAndServer();
    }

    public static void startSdkAndServer() throws Exception {
        // An earlier test's upload (a refusal report, say) may still hold the single upload slot.
        awaitFreeSlot();
        // The SDK keeps its state in statics. initialized must be false for init to run again, and
        // a null EventsDB instance makes the next getInstance() create a fresh database for this
        // test's application.
        ReflectionHelpers.setStaticField(StatisticsSdk.class, "initialized", new AtomicBoolean(false));
        ReflectionHelpers.setStaticField(StatisticsSdk.class, "enableStatus", StatisticsSdk.EnableStatu.None);
        ReflectionHelpers.setStaticField(EventsDB.class, "instance", null);
        StatisticsSdk.init(RuntimeEnvironment.getApplication());
        bodies.clear();
        status = 200;
        // Port 0 lets the system choose a free port, which is read back when the URL property is
        // built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/stats/log", exchange -> {
            // Bodies are decompressed as gzip, so stored bodies are the plain JSON text.
            try (InputStream in = new GZIPInputStream(exchange.getRequestBody())) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
                bodies.add(out.toString("UTF-8"));
            }
            // The same success body is sent whatever the status, so only the HTTP status differs
            // between a failing and a passing upload.
            byte[] reply = "{\"success\":true}".getBytes("UTF-8");
            exchange.sendResponseHeaders(status, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        System.setProperty("calsario.statistics.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/api/stats/log");
    }

    @After
    public void tearDown() throws InterruptedException {
        stopServer();
    }

    public static void stopServer() throws InterruptedException {
        // A refusal report may still be on its way; it must not outlive this test's server.
        awaitFreeSlot();
        server.stop(0);
        System.clearProperty("calsario.statistics.url");
    }

    private static void awaitFreeSlot() throws InterruptedException {
        // This polls up to 600 times at 100 ms, about 60 s, and then continues without failing.
        for (int i = 0; i < 600 && UploadJob.uploading.get(); i++) Thread.sleep(100);
    }

    /** Waits until the SDK's worker thread has run what was handed to it, and what that handed on. */
    public static void drain() throws InterruptedException {
        // Each round queues a no-op behind the pending work. Three rounds also cover work that
        // queued tasks hand on, up to two hand-offs deep, and each round fails after 10 s.
        for (int i = 0; i < 3; i++) {
            CountDownLatch latch = new CountDownLatch(1);
            ThreadManager.execute(latch::countDown);
            assertTrue(latch.await(10, TimeUnit.SECONDS));
        }
    }

    public static String storedEvents() {
        StringBuilder sb = new StringBuilder();
        // Returns the stored event ids, each followed by a space, so an empty table gives "".
        for (EventBean bean : EventsDB.getInstance().queryEvents(Long.MAX_VALUE, 0).events) {
            sb.append(bean.eventId).append(' ');
        }
        return sb.toString();
    }

    private boolean upload() throws InterruptedException {
        // An upload tells its listener before it frees the single upload slot.
        awaitFreeSlot();
        // The one-element array lets the listener lambda pass its result out, and the latch marks
        // when it has been called.
        final boolean[] result = new boolean[1];
        CountDownLatch done = new CountDownLatch(1);
        UploadJob.startUpload(StatisticsSdk.appContext, null, null, true, null, success -> {
            result[0] = success;
            done.countDown();
        });
        assertTrue(done.await(30, TimeUnit.SECONDS));
        // Draining after the callback lets follow-up work, such as deleting the sent rows, finish
        // before the assertions read the table.
        drain();
        return result[0];
    }

    @Test
    public void uploadSendsGzipJsonAndDeletesRowsOnlyAfterSuccess() throws Exception {
        EventsDB.getInstance().insertEvent("{\"eventId\":\"app_open_times\",\"timeMillis\":\"1\",\"attrs\":[]}", System.currentTimeMillis());

        // A 500 reply must fail the upload and leave the row stored.
        status = 500;
        assertFalse(upload());
        assertTrue(storedEvents().contains("app_open_times"));

        // A 200 reply must succeed, carry the event in the gzip body and then empty the table.
        status = 200;
        assertTrue(upload());
        assertTrue(bodies.get(bodies.size() - 1).contains("\"eventId\":\"app_open_times\""));
        assertEquals("", storedEvents());
    }

    @Test
    public void eventsSharingTheTimeWhereTheUploadLimitFallsAreAllSent() throws Exception {
        // Three stored events of about 21000 characters at the same millisecond: the 40960 limit
        // is reached at the second one.
        String pad = new String(new char[21000]).replace('\0', 'x');
        long time = System.currentTimeMillis();
        for (int i = 1; i <= 3; i++) {
            EventsDB.getInstance().insertEvent("{\"eventId\":\"same_time_" + i + "\",\"timeMillis\":\"1\",\"attrs\":[{\"key\":\"p\",\"value\":\"" + pad + "\"}]}", time);
        }

        assertTrue(upload());
        // The third event must be in the last sent body or still stored, so it must not be lost at
        // the cut.
        assertTrue(bodies.get(bodies.size() - 1).contains("\"eventId\":\"same_time_3\"") || storedEvents().contains("same_time_3"));
    }

    @Test
    public void foregroundEntryIsReportedAgainAfterCollectionWasOffWhileAnActivityWasResumed() throws Exception {
        // The static foreground count is zeroed so activities left from earlier tests do not
        // count.
        StatisticsSdk.foregroundCount = 0;
        StatisticsSdk.setEnable(true);
        drain();
        // setup() drives the activity through resume while collection is on.
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        StatisticsSdk.setEnable(false);
        drain();
        // The pause happens while collection is off.
        first.pause();
        // Clearing the table means only events recorded after collection is turned back on are
        // checked.
        EventsDB.getInstance().clearEvents();

        StatisticsSdk.setEnable(true);
        drain();
        // This second activity's resume is the foreground entry that must be recorded again.
        Robolectric.buildActivity(Activity.class).setup();
        drain();
        assertTrue(storedEvents().contains("foreground_alive"));
    }

    @Test
    public void uploadJobRunBeforeTheIntervalEndsAtOnce() throws Exception {
        // A last-upload time of now means the upload interval has not passed.
        SPUtils.putValue(StatisticsSdk.appContext, SPUtils.KEY_UPLOAD_LAST_TIME, System.currentTimeMillis());
        JobSchedulerService service = Robolectric.setupService(JobSchedulerService.class);
        service.onStartJob(new JobParameters(null, null, JobSchedulerService.JOB_ID_UPLOAD, null, null, null, 0,
                false, false, false, null, null, null));
        drain();
        // The job must be reported finished at once instead of being left running.
        assertTrue(shadowOf(service).getIsJobFinished());
    }

    @Test
    public void turningCollectionOffCancelsTheJobThatAnEarlierProcessScheduled() throws Exception {
        StatisticsSdk.setEnable(true);
        drain();
        JobScheduler scheduler = (JobScheduler) StatisticsSdk.appContext.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Turning collection on must leave exactly one pending job in the system scheduler.
        assertEquals(1, scheduler.getAllPendingJobs().size());
        // This process has not scheduled it.
        JobSchedulerService.jobScheduler = null;
        // Turning collection off must cancel the job through the system scheduler even though the
        // service's static scheduler is null.
        StatisticsSdk.setEnable(false);
        drain();
        assertEquals(0, scheduler.getAllPendingJobs().size());
    }
}
