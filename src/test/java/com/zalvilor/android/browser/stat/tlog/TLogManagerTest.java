/*
 * Checks that the log manager sends a realtime log at once and on its own, and gathers normal logs
 * into one batch. The static server address points at an embedded HTTP server whose handler parses
 * each posted body as a JSON array and queues it. nextBatch advances Robolectric's clock while it
 * waits for the next array. The manager is created, started and polled until its private ready
 * field is true before anything is logged. The plain Application class is configured, so the app's
 * own application class is not used, and the test sets the static application context itself.
 */
package com.zalvilor.android.browser.stat.tlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;
import com.wcc.framework.util.IOUtils;
import com.zalvilor.android.browser.app.Browser;
import com.zalvilor.android.browser.news.db.BizSQLiteHelper;
import com.zalvilor.android.browser.stat.LogBuilder;
import com.zalvilor.android.browser.stat.LogEvent;
import com.zalvilor.android.browser.stat.LogMessage;
import com.zalvilor.android.browser.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TLogManagerTest {

    private LogMessage message(String name) {
        // Each message holds one event with the given name and one int field, so a batch's text
        // can be searched for the name.
        return new LogBuilder(RuntimeEnvironment.getApplication()).addEvent(new LogEvent.Builder(name).addInt("a", 1).build()).build();
    }

    /** Sends go 100 ms after a log; Robolectric's clock moves only when told to. */
    private static JsonArray nextBatch(LinkedBlockingQueue<JsonArray> batches) throws InterruptedException {
        JsonArray batch = null;
        // Each round moves the clock 100 ms and waits up to 100 ms of real time; after 600 rounds
        // it returns null, and the caller's size check then throws.
        for (int i = 0; i < 600 && batch == null; i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(100));
            batch = batches.poll(100, TimeUnit.MILLISECONDS);
        }
        return batch;
    }

    @Test
    public void realtimeGoesAtOnceAndNormalLogsInOneBatch() throws Exception {
        Browser.applicationContext = RuntimeEnvironment.getApplication();
        // The table is reached through a process-wide helper, which keeps the database of the first
        // test that opened it, and with it rows an earlier test had not yet deleted: open this one's.
        ReflectionHelpers.setStaticField(BizSQLiteHelper.class, "instance", null);
        final LinkedBlockingQueue<JsonArray> batches = new LinkedBlockingQueue<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(RuntimeIO.LOG_PATH, exchange -> {
            String body = IOUtils.readText(exchange.getRequestBody(), "UTF-8");
            batches.add(new JsonParser().parse(body).getAsJsonArray());
            // A response length of -1 tells HttpServer that no body follows.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        // The handler is registered under the log path on this server, so the address is set
        // before the manager is created.
        Constants.SERVER = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            TLogManager manager = TLogManager.create(RuntimeEnvironment.getApplication());
            manager.start();
            // Nothing is logged until the private ready field, read by reflection every 50 ms for
            // up to 30 seconds, turns true.
            for (int i = 0; i < 600 && !ReflectionHelpers.<Boolean>getField(manager, "ready"); i++) Thread.sleep(50);

            manager.logWithStrategy(message("tb_start"), LogStrategy.realtime);
            JsonArray first = nextBatch(batches);
            // The realtime log must arrive alone, as a batch of size 1.
            assertEquals(1, first.size());
            assertTrue(first.toString().contains("tb_start"));

            // Three normal logs are written back to back, and the next batch must hold all three,
            // which shows they were not sent one by one.
            for (int i = 0; i < 3; i++) manager.log(message("tb_click"));
            JsonArray second = nextBatch(batches);
            assertEquals(3, second.size());
            assertTrue(second.toString().contains("tb_click"));
        } finally {
            server.stop(0);
        }
    }
}
