/*
 * Exercises the push library against a local HTTP server: registering the messaging token, the
 * daily active report on screen-on, topic subscription, and what a notification click opens and
 * reports. The server records each request as its path, a space and its body in a queue, answers
 * the app config path with an application id and sender id, and answers every other path with code
 * 0. next reads that queue until the wanted path appears, so requests to other paths found along
 * the way are consumed and lost.
 */
package com.ralsadex.mibc.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.ralsadex.mibc.library.net.NetworkManager;
import com.ralsadex.mibc.library.push.Message;
import com.ralsadex.mibc.library.receiver.PushInternalBroadcastReceiver;
import com.ralsadex.mibc.library.receiver.ScreenReceiver;
import com.ralsadex.mibc.library.view.DataConsumptionActivity;
import com.ralsadex.mibc.library.view.WebActivity;
import com.sun.net.httpserver.HttpServer;
import com.wcc.framework.util.IOUtils;
import com.zalvilor.android.browser.activity.SplashActivity;

import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final BlockingQueue<String> requests = new LinkedBlockingQueue<>();
    private HttpServer server;

    @Before
    public void startPushServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requests.add(path + " " + IOUtils.readText(exchange.getRequestBody(), "UTF-8"));
            // Only the config path gets the push app ids, which the registration test expects back
            // unchanged.
            byte[] answer = (path.equals("/api/v1/app/config")
                    ? "{\"data\":{\"applicationId\":\"1:42:android:push\",\"gcmSenderId\":\"42\"}}" : "{\"code\":0}").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        // NetworkManager takes its server from this property, which is cleared again after each
        // test.
        System.setProperty(NetworkManager.SERVER_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopPushServer() {
        System.clearProperty(NetworkManager.SERVER_PROPERTY);
        server.stop(0);
    }

    /** The body of the next request to path. */
    private JSONObject next(String path) throws Exception {
        // Each poll waits up to 10 seconds, so the search fails only after a 10 second gap with no
        // request; skipped entries are removed from the queue.
        for (String r; (r = requests.poll(10, TimeUnit.SECONDS)) != null; ) {
            if (r.startsWith(path + " ")) {
                // The body starts right after the path and its single space.
                return new JSONObject(r.substring(path.length() + 1));
            }
        }
        throw new AssertionError("no request to " + path);
    }

    @Test
    public void startRegistersTheTokenWithThePushServer() throws Exception {
        // Starting the provider runs the library's start, which reads the config and saves the
        // registration.
        Robolectric.setupContentProvider(InitProvider.class, "com.zalvilor.android.browser.push.init.provider");
        JSONObject registration = next("/api/v1/push/registration/save");
        assertEquals("1:42:android:push", registration.getString("appId"));
        // The saved token must match what the instance id returns for sender 42 and scope FCM.
        assertEquals(FirebaseInstanceId.getInstance().getToken("42", "FCM"), registration.getString("token"));
    }

    @Test
    public void screenOnReportsTheDeviceActiveOnceADay() throws Exception {
        Robolectric.setupContentProvider(InitProvider.class, "com.zalvilor.android.browser.push.init.provider");
        new ScreenReceiver().onReceive(app, new Intent(Intent.ACTION_SCREEN_ON));
        // Action "20" marks the active report.
        assertEquals("20", next("/api/v1/log/save").getString("action"));
        new ScreenReceiver().onReceive(app, new Intent(Intent.ACTION_SCREEN_ON));
        // A second screen-on the same day must send nothing; the half second gives a stray request
        // time to reach the queue before it is checked.
        Thread.sleep(500);
        assertFalse(requests.toString().contains("/api/v1/log/save"));
    }

    @Test
    public void topicsAreSubscribedAndUnsubscribed() {
        TclPusher.subscribeToTopic("news");
        // The topic shows in the messaging topics right away, with no wait.
        assertTrue(FirebaseMessaging.getInstance().getTopics().contains("news"));
        TclPusher.unsubscribeFromTopic("news");
        assertFalse(FirebaseMessaging.getInstance().getTopics().contains("news"));
    }

    @Test
    public void notificationClickDoesTheMessageActionAndIsReported() throws Exception {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Action 1 with no url is expected to open the activity set on the message.
        Message open = message(1, 11, null);
        open.startActivityIntent = new Intent(app, SplashActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Message browse = message(2, 12, "news.example/b");
        // Action 2 with nonWifiConfirm is expected to open the data-consumption screen; its url
        // has no scheme.
        browse.nonWifiConfirm = true;
        Message[] messages = {open, browse, message(5, 15, "https://news.example/c")};
        // opened[i] is the activity expected for messages[i].
        Class<?>[] opened = {SplashActivity.class, DataConsumptionActivity.class, WebActivity.class};
        for (int i = 0; i < messages.length; i++) {
            // The specific-time-show action makes the receiver post the message as a notification
            // under its message id.
            new PushInternalBroadcastReceiver().onReceive(app, new Intent(PushInternalBroadcastReceiver.ACTION_SPECIFIC_TIME_SHOW)
                    .putExtra(PushInternalBroadcastReceiver.EXTRA_MESSAGE, messages[i]));
            Notification shown = null;
            // Polls up to 100 times at 50 ms, about 5 seconds, since the notification may appear
            // only after this call returns.
            for (int n = 0; n < 100 && (shown = shadowOf(manager).getNotification(messages[i].id)) == null; n++) {
                Thread.sleep(50);
            }
            assertNotNull(shown);
            assertEquals("Title " + messages[i].id, shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
            // Feeds the content intent's saved intent back to the receiver, as a tap would deliver
            // it.
            new PushInternalBroadcastReceiver().onReceive(app, shadowOf(shown.contentIntent).getSavedIntent());
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(opened[i].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
            JSONObject report = next("/api/v1/log/save");
            // Action "50" together with the message id reports the click.
            assertEquals("50", report.getString("action"));
            assertEquals(messages[i].id, report.getInt("messageId"));
        }
    }

    private static Message message(int action, int id, String url) {
        Message message = new Message();
        message.action = action;
        message.id = id;
        // The title check on shown notifications relies on this "Title " plus id form.
        message.title = "Title " + id;
        message.url = url;
        return message;
    }
}
