/*
 * Checks that starting the browser activity schedules a periodic notification job and that running
 * the job fetches the search bar hot words. The test starts an embedded HTTP server, puts its
 * address in the API base property, builds the activity, reads pending job 1 and then runs
 * onStartJob twice. The server's reply depends on a counter shared with the test. The first
 * hot-words request gets an answer with no data, and later ones carry the value, so a hot word can
 * be stored only after the second run. The finally block clears the property and stops the server
 * whatever the outcome.
 */
package com.zalvilor.android.browser.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.zalvilor.android.browser.BrowserActivity;
import com.zalvilor.android.browser.util.SharedPreferencesUtils;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationJobServiceTest {

    @Test
    public void browserSchedulesTheJobAndARunFetchesTheSearchBarHotWords() throws Exception {
        AtomicInteger hotWordAsks = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/v1/commonConfig/keys", exchange -> {
            // The body is only scanned for the key name; any request without it gets the full
            // reply, like the second hot-words request.
            boolean hotWords = new Scanner(exchange.getRequestBody(), "UTF-8")
                    .findWithinHorizon("browser_search_bar_hot_words", 0) != null;
            // The first hot-word reply has no data, as when the server has no hot words yet.
            byte[] body = (hotWords && hotWordAsks.getAndIncrement() == 0 ? "{\"code\":0}"
                    : "{\"code\":0,\"data\":{\"configuration\":[{\"key\":\"browser_search_bar_hot_words\",\"value\":\"cats\"}]}}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // The base address ends in a slash and is set before the activity is built, because
        // building it is what schedules the job.
        System.setProperty("browser.api.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        try {
            BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
            // The job must be pending under id 1; otherwise getPendingJob returns null and the
            // next line throws.
            JobInfo job = ((JobScheduler) activity.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(1);
            assertTrue(job.isPeriodic());
            assertEquals(NotificationJobService.class.getName(), job.getService().getClassName());

            NotificationJobService service = Robolectric.setupService(NotificationJobService.class);
            service.onStartJob(null);
            // The job must report itself finished right after onStartJob returns, while the fetch
            // carries on elsewhere.
            assertTrue(shadowOf(service).getIsJobFinished());
            // Waits until the server has counted the first hot-words request, up to 600 rounds of
            // 50 ms, so that the second run is the one answered with data.
            for (int i = 0; i < 600 && hotWordAsks.get() == 0; i++) {
                Thread.sleep(50);
            }
            service.onStartJob(null);
            // Each round idles the main looper so that any work the fetch posts there can run, and
            // stops once the hot word is stored.
            for (int i = 0; i < 600 && SharedPreferencesUtils.getString("search_bar_hot_word", null) == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("cats", SharedPreferencesUtils.getString("search_bar_hot_word", null));
        } finally {
            System.clearProperty("browser.api.url");
            server.stop(0);
        }
    }
}
