package com.zalvilor.android.browser.news.taboola;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.sun.net.httpserver.HttpServer;
import com.zalvilor.android.browser.BrowserActivity;
import com.zalvilor.android.browser.R;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TypeFragmentTest {

    /** A news tab in the browser shows its placement's items; a tap opens the item in the browser tab. */
    @Test
    public void tabShowsWidgetItemsAndOpensTappedOneInBrowser() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/widget/", exchange -> {
            byte[] body = "{\"list\":[{\"title\":\"Story\",\"url\":\"http://site.example/story\",\"origin\":\"organic\"}]}"
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("cyratra.widget.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/widget/{placement}/items");
        try {
            BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
            TypeFragment fragment = TypeFragment.newInstance("home-feed-news");
            activity.getSupportFragmentManager().beginTransaction().add(R.id.home_container, fragment).commitNow();
            for (int i = 0; i < 1500 && !fragment.getContentLoaded(); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            }
            assertTrue(fragment.getContentLoaded());
            ViewGroup items = (ViewGroup) ((ViewGroup) fragment.getView().findViewById(R.id.taboola_view)).getChildAt(0);
            items.getChildAt(0).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("http://site.example/story",
                    shadowOf(activity.getController().getCurrentWebView()).getLastLoadedUrl());
        } finally {
            server.stop(0);
            System.clearProperty("cyratra.widget.url");
        }
    }
}
