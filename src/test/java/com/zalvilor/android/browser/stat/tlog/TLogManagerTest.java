package com.zalvilor.android.browser.stat.tlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;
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

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TLogManagerTest {

    private LogMessage message(String name) {
        return new LogBuilder(RuntimeEnvironment.getApplication()).addEvent(new LogEvent.Builder(name).addInt("a", 1).build()).build();
    }

    /** Sends go 100 ms after a log; Robolectric's clock moves only when told to. */
    private static JsonArray nextBatch(LinkedBlockingQueue<JsonArray> batches) throws InterruptedException {
        JsonArray batch = null;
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
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
            }
            batches.add(new JsonParser().parse(out.toString("UTF-8")).getAsJsonArray());
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        Constants.SERVER = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            TLogManager manager = TLogManager.create(RuntimeEnvironment.getApplication());
            manager.start();
            Field ready = TLogManager.class.getDeclaredField("ready");
            ready.setAccessible(true);
            for (int i = 0; i < 600 && !ready.getBoolean(manager); i++) Thread.sleep(50);

            manager.logWithStrategy(message("tb_start"), LogStrategy.realtime);
            JsonArray first = nextBatch(batches);
            assertEquals(1, first.size());
            assertTrue(first.toString().contains("tb_start"));

            for (int i = 0; i < 3; i++) manager.log(message("tb_click"));
            JsonArray second = nextBatch(batches);
            assertEquals(3, second.size());
            assertTrue(second.toString().contains("tb_click"));
        } finally {
            server.stop(0);
        }
    }
}
