/*
 * Each test starts a local HttpServer under /widget/ that records each request URI with its
 * session header, replies with a two-item list and sends back session header s-42. The widget URL
 * property carries the {placement} template at that port. The widget is placed in a resumed
 * Robolectric activity, and a GlobalNotificationReceiver records "received", "clicked" and
 * "failed" notifications in events. Because responses arrive off the main thread, waitFor polls
 * while idling the main looper.
 */
package com.cyratra.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyratra.android.globalNotifications.GlobalNotificationReceiver;
import com.cyratra.android.listeners.TaboolaEventListener;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** The news widget fetches its placement's items from the widget server, shows them and reports clicks. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TaboolaWidgetTest {

    private HttpServer server;
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private final List<String> events = new CopyOnWriteArrayList<>();
    private TaboolaWidget widget;
    private GlobalNotificationReceiver receiver;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The context path is a prefix, so any placement path reaches this handler.
        server.createContext("/widget/", exchange -> {
            // getFirst returns null when the header is absent, which shows as "session=null" on a
            // first fetch.
            requests.add(exchange.getRequestURI() + " session=" + exchange.getRequestHeaders().getFirst("x-taboola-session"));
            // The first item is organic and the second is sponsored, which sets the organic flag
            // reported on click.
            byte[] body = ("{\"list\":[{\"title\":\"Own story\",\"url\":\"http://site.example/own\",\"origin\":\"organic\"},"
                    + "{\"title\":\"Sponsored story\",\"url\":\"http://ads.example/s\",\"origin\":\"sponsored\"}]}").getBytes("UTF-8");
            exchange.getResponseHeaders().add("x-taboola-session", "s-42");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // The widget fills {placement} with the placement name; the first test expects "home feed"
        // to arrive encoded as "home%20feed".
        System.setProperty("cyratra.widget.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/widget/{placement}/items");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        widget = new TaboolaWidget(activity);
        activity.setContentView(widget);
        receiver = new GlobalNotificationReceiver();
        receiver.registerNotificationsListener(new GlobalNotificationReceiver.OnGlobalNotificationsListener() {
            public void taboolaDidReceiveAd(TaboolaWidget w) { events.add("received"); }
            public void taboolaViewResized(TaboolaWidget w, int height) { }
            public void taboolaItemDidClick(TaboolaWidget w) { events.add("clicked"); }
            public void taboolaDidFailAd(TaboolaWidget w, String reason) { events.add("failed"); }
        });
        // The receiver listens on the activity that hosts the widget.
        receiver.registerReceiver(activity);
        HashMap<String, String> extra = new HashMap<>();
        // This extra property is expected to appear as the query string of the request.
        extra.put("useOnlineTemplate", "true");
        widget.setExtraProperties(extra);
        widget.setPlacement("home feed");
    }

    @After
    public void tearDown() {
        // The widget's context is the activity the receiver was registered on.
        receiver.unregisterReceiver(widget.getContext());
        server.stop(0);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // This waits up to 1500 × 20 ms, about 30 s. Each pass idles the main looper so that
        // callbacks posted there can run before the condition is checked again.
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private TextView item(int index) {
        // The items are expected as direct children, in list order, of the widget's first child
        // ViewGroup.
        return (TextView) ((ViewGroup) widget.getChildAt(0)).getChildAt(index);
    }

    @Test
    public void fetchShowsThePlacementsItemsAndReportsClicks() throws Exception {
        final List<String> clicks = new CopyOnWriteArrayList<>();
        widget.setTaboolaEventListener(new TaboolaEventListener() {
            public boolean taboolaViewItemClickHandler(String url, boolean organic) {
                clicks.add(url + " " + organic);
                return false;
            }

            public void taboolaViewResizeHandler(TaboolaWidget w, int height) { }
        });
        widget.fetchContent();
        waitFor(() -> events.contains("received"));
        // The first request carries the encoded placement and the extra property as a query
        // string, and has no session header.
        assertEquals("/widget/home%20feed/items?useOnlineTemplate=true session=null", requests.get(0));
        assertEquals("Own story", item(0).getText().toString());
        item(1).performClick();
        // Item 1 is the sponsored story, so the reported organic flag is false.
        assertEquals("[http://ads.example/s false]", clicks.toString());
        assertTrue(events.contains("clicked"));
    }

    @Test
    public void theServersSessionHeaderGoesBackWithTheNextFetch() throws Exception {
        widget.fetchContent();
        waitFor(() -> events.contains("received"));
        widget.refresh();
        // The test waits on the request count because "received" is already in events from the
        // first fetch.
        waitFor(() -> requests.size() == 2);
        assertTrue(requests.get(1), requests.get(1).endsWith("session=s-42"));
    }
}
