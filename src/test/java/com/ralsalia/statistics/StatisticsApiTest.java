package com.ralsalia.statistics;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.ralsalia.statistics.event.LogDB;
import com.ralsalia.statistics.event.LogData;
import com.ralsalia.statistics.event.LogDataEvent;
import com.ralsalia.statistics.event.StatisticHttp;
import com.ralsalia.statistics.event.StatisticManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.zip.GZIPInputStream;

/** StatisticsApi.onEvent stores each event in log.db and uploads the rows in one batch to the log server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StatisticsApiTest {

    private HttpServer server;
    private final List<String> uploads = new CopyOnWriteArrayList<>();
    private volatile int status = 200;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/info_flow_cgs/log", exchange -> {
            try (InputStream in = new GZIPInputStream(exchange.getRequestBody())) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
                uploads.add(out.toString("UTF-8"));
            }
            byte[] reply = "{\"code\":200,\"msg\":\"ok\"}".getBytes("UTF-8");
            exchange.sendResponseHeaders(status, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        System.setProperty("statistics.log.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        // The SDK keeps its api, database and upload client in statics, made once per process:
        // each test makes them afresh for its own application and server.
        ReflectionHelpers.setStaticField(StatisticsApi.class, "sInstance", null);
        ReflectionHelpers.setStaticField(LogDB.class, "mInstance", null);
        ReflectionHelpers.setStaticField(StatisticHttp.class, "instance", null);
        // ... and so is the cache of rows not uploaded yet: rows of an earlier database, whose
        // late upload would delete this database's rows of the same ids.
        List<?> cache = ReflectionHelpers.getStaticField(StatisticManager.class, "logDatas");
        synchronized (cache) {
            cache.clear();
        }
        app = RuntimeEnvironment.getApplication();
        StatisticsApi.init(app, false, true);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private boolean stored(String eventName) {
        for (LogData data : LogDB.getInstance(app).query()) {
            for (LogDataEvent event : data.d.et) {
                if (eventName.equals(event.en)) return true;
            }
        }
        return false;
    }

    private static void waitFor(Duration step, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(step);
        }
        assertTrue(done.getAsBoolean());
    }

    private void sendEvent(String name) throws InterruptedException {
        sendEvent(name, "1");
    }

    private void sendEvent(String name, String value) throws InterruptedException {
        HashMap<String, String> params = new HashMap<>();
        params.put("a", value);
        StatisticsApi.getInstance().onEvent(name, params);
        waitFor(Duration.ZERO, () -> stored(name));
        // The upload runs 5 s after the last event (the SDK's own activity event, sent a second
        // after init, can put it off): the clock moves on until it went out.
        waitFor(Duration.ofSeconds(1), () -> uploads.stream().anyMatch(u -> u.contains("\"en\":\"" + name + "\"")));
    }

    @Test
    public void anEventIsStoredThenUploadedAndItsRowRemoved() throws Exception {
        sendEvent("news_open");
        waitFor(Duration.ZERO, () -> !stored("news_open"));
        assertTrue(uploads.stream().anyMatch(u -> u.contains("\"rlt\":{\"a\":\"1\"}") && u.contains("\"appkey\":\"UnYvEz\"")));
    }

    @Test
    public void aFailedUploadKeepsTheRow() throws Exception {
        status = 500;
        sendEvent("news_fail");
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(stored("news_fail"));
    }

    @Test
    public void aParameterWithACharacterGsonEscapesIsUploadedUnchanged() throws Exception {
        sendEvent("news_search", "a=b");
        // Gson writes '=' escaped (backslash, u003d); the server must still read a=b.
        assertTrue(uploads.stream().anyMatch(u -> u.contains("\"rlt\":{\"a\":\"a\\u003db\"}")));
    }
}
