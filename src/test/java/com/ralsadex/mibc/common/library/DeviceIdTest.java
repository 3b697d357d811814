/*
 * Checks that the device id manager fetches its id from a local HTTP server only once and then
 * reads it from storage, and that it stops asking after repeated failures. Before each test a
 * server is started that counts requests and answers with the chosen status and a fixed id; the
 * manager is pointed at it through a system property, and the push library's provider is started
 * before any fetch.
 */
package com.ralsadex.mibc.common.library;

import static org.junit.Assert.assertEquals;

import com.ralsadex.mibc.common.library.ei.EIAccountManager;
import com.ralsadex.mibc.library.InitProvider;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdTest {

    /**
     * Counts every hit on the id path during a test.
     */
    private final AtomicInteger requests = new AtomicInteger();
    /**
     * Volatile because the server thread reads it while the test sets it.
     */
    private volatile int status = 200;
    private HttpServer server;

    @Before
    public void startDeviceIdServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/v1/deviceId/get", exchange -> {
            requests.incrementAndGet();
            byte[] answer = "{\"data\":{\"ei\":\"EI-1\"}}".getBytes("UTF-8");
            exchange.sendResponseHeaders(status, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        System.setProperty("mibc.ei.server", "http://127.0.0.1:" + server.getAddress().getPort());
        // the push library's start gives the id manager its context
        Robolectric.setupContentProvider(InitProvider.class, "com.zalvilor.android.browser.push.init.provider");
    }

    @After
    public void stopDeviceIdServer() {
        System.clearProperty("mibc.ei.server");
        // Stops at once, with no delay for open exchanges.
        server.stop(0);
    }

    private String fetch() throws InterruptedException {
        BlockingQueue<String> result = new LinkedBlockingQueue<>();
        // The callback may run on another thread, so the queue hands the id back; String.valueOf
        // turns a null id into "null".
        EIAccountManager.getInstance().fetchEi(ei -> result.add(String.valueOf(ei)));
        // Waits up to 10 seconds; null if the callback never ran.
        String ei = result.poll(10, TimeUnit.SECONDS);
        // the manager's single worker takes a new fetch only once it is idle again
        Thread.sleep(300);
        return ei;
    }

    @Test
    public void fetchedOnceThenReadFromStorage() throws Exception {
        assertEquals("EI-1", fetch());
        assertEquals("EI-1", fetch());
        assertEquals(1, requests.get());
    }

    @Test
    public void noRequestAfterSixFailuresInADay() throws Exception {
        status = 500;
        for (int i = 0; i < 3; i++) {
            // Each failing fetch yields "", and three of them cost six requests, so each failing
            // fetch tries twice.
            assertEquals("", fetch());
        }
        assertEquals(6, requests.get());
        // The fourth fetch sends no request and hands back null, which shows here as "null".
        assertEquals("null", fetch());
        assertEquals(6, requests.get());
    }
}
