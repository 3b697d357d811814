package com.ralsadex.clean.plugin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import com.ralsadex.clean.plugin.config.RemoteConfig;
import com.ralsadex.clean.plugin.config.local.LocalConfig;
import com.ralsadex.clean.plugin.notification.sharedata.NotificationDataProvider;
import com.ralsadex.clean.plugin.notification.sharedata.NotificationTable;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The SDK keeps its state in statics: each test starts it afresh on its own application, as
 * Browser.onCreate does, with its config server on this machine.
 */
public final class CleanSdkTestSupport {
    public static volatile String configAnswer = "{\"code\":\"1\"}";
    public static volatile String lastRequest;
    public static CleanSdk.NotificationClickListener listener = tag -> { };
    private static HttpServer server;

    public static Context start() throws Exception {
        return start(true, true, true, true);
    }

    public static Context start(boolean junk, boolean boost, boolean cool, boolean saver) throws Exception {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", exchange -> {
                lastRequest = exchange.getRequestURI().getPath() + "?" + new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
                byte[] body = configAnswer.getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            });
            server.start();
            System.setProperty("clean.config.host", "http://127.0.0.1:" + server.getAddress().getPort());
        }
        Context context = RuntimeEnvironment.getApplication();
        // The worker thread outlives tests: let it finish the previous test's work first, and the
        // results it posted land on the main looper while the old instances are still set.
        awaitWorker();
        shadowOf(Looper.getMainLooper()).idle();
        awaitWorker();
        // That late work wrote through this test's provider (its store is looked up by
        // authority): a fresh config fetch time there would skip this test's fetch.
        context.getContentResolver().delete(Uri.parse("content://" + context.getPackageName()
                + NotificationDataProvider.AUTHORITY_SUFFIX + "/" + NotificationTable.ACCOUNT_TABLE), null, null);
        ReflectionHelpers.setStaticField(CleanSdk.class, "instance", null);
        ReflectionHelpers.setStaticField(RemoteConfig.class, "instance", null);
        CleanSdk.init(context, junk, boost, cool, saver, tag -> listener.onNotificationClick(tag));
        await(() -> LocalConfig.getBoolean(context, "sdk_init"));
        return context;
    }

    /** Waits until the SDK's worker has run everything posted to it so far. */
    public static void awaitWorker() throws Exception {
        final boolean[] done = new boolean[1];
        com.ralsadex.clean.plugin.task.TaskManager.postToWorker(() -> done[0] = true);
        await(() -> done[0]);
    }

    /** Runs the main looper (the SDK's worker thread runs meanwhile) until the condition holds. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long deadline = System.nanoTime() + 30_000_000_000L;
        while (System.nanoTime() < deadline && !condition.call()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue("condition never held", condition.call());
    }

    private static byte[] readAll(java.io.InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
