/*
 * Drives the news list screen against a local news server. The list loads a first page, a fling at
 * the end appends the next page, a pull to refresh puts a new page on top, a row tap opens its
 * address, and a second start shows the cached page without the server. The server answers each
 * request with 15 items numbered from the requested offset, and a latch can hold its answers back
 * to test a pull that races the first load. waitFor idles the main looper between polls, so
 * results delivered there can reach the list.
 */
package com.zalvilor.android.browser.news.newsrecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zalvilor.android.browser.R;
import com.zalvilor.android.browser.news.NewsWebviewActivity;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NewsActivityTest {

    private HttpServer server;
    /** The server holds its answers until this is counted down. */
    private volatile CountDownLatch answer = new CountDownLatch(0);

    /** A news server on this machine: 15 items "news N" from the requested offset. */
    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, which is written into browser.api.url below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/mediaApi/v1.0/content", exchange -> {
            try {
                // With the default count of 0 this returns at once; a test that sets a latch of 1
                // holds every answer until it counts down.
                answer.await();
            } catch (InterruptedException e) {
                // Rethrown as an IOException, the only checked exception the handler may throw.
                throw new IOException(e);
            }
            String query = exchange.getRequestURI().getQuery();
            // The digits after "offset=" give the first item number, so offset=15 yields "news 15"
            // to "news 29".
            int offset = Integer.parseInt(query.replaceAll(".*offset=(\\d+).*", "$1"));
            StringBuilder json = new StringBuilder("{\"content\":[");
            for (int i = offset; i < offset + 15; i++) {
                // A comma goes before every item but the first, keeping the JSON array valid.
                json.append(i > offset ? "," : "").append("{\"title\":\"news ").append(i)
                        .append("\",\"contentURL\":\"https://news.example/").append(i).append("\",\"views\":500}");
            }
            byte[] body = json.append("]}").toString().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("browser.api.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @After
    public void stopServer() {
        // Releases any handler still waiting on the latch, so no request thread stays blocked
        // after the test.
        answer.countDown();
        server.stop(0);
        System.clearProperty("browser.api.url");
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls up to 1500 times with 20 ms of sleep and 20 ms of looper time each, about 30
        // seconds; the final assertion fails the test if the condition never held.
        for (int i = 0; i < 1500 && !condition.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(condition.call());
    }

    private static String title(RecyclerView rv, int position) {
        // The list gets no layout pass on its own here, so it is measured and laid out at 480 by
        // 800 after scrolling; without that, findViewByPosition returns null for the row.
        rv.scrollToPosition(position);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        View row = rv.getLayoutManager().findViewByPosition(position);
        return ((TextView) row.findViewById(R.id.tv_news_title)).getText().toString();
    }

    @Test
    public void pagesRefreshesCachesAndOpensItems() throws Exception {
        ActivityController<NewsActivity> controller = Robolectric.buildActivity(NewsActivity.class).setup();
        NewsActivity activity = controller.get();
        final RecyclerView rv = activity.findViewById(R.id.rv);
        // 16 rows means the first 15 items plus one extra row in the adapter.
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 16);
        assertEquals("news 0", title(rv, 0));

        // A fling at the end of the list loads the next page below.
        rv.fling(0, 8000);
        // 31 is the 16 rows plus the next 15 items, offsets 15 to 29, so position 29 holds "news
        // 29".
        waitFor(() -> rv.getAdapter().getItemCount() == 31);
        assertEquals("news 29", title(rv, 29));

        // A pull to refresh puts the next page on top.
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe_refresh_layout);
        swipe.setRefreshing(true);
        // Calls the refresh handler directly, as a swipe would, after turning the spinner on so
        // the test can check that it stops.
        activity.onRefresh();
        waitFor(() -> rv.getAdapter().getItemCount() == 46);
        // The refreshed page, items 30 to 44, sits on top, so position 0 is "news 30" and the
        // count reaches 46.
        assertEquals("news 30", title(rv, 0));
        assertFalse(swipe.isRefreshing());

        // A tap on a row opens its url.
        ((View) rv.getLayoutManager().findViewByPosition(0).findViewById(R.id.iv_news).getParent()).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsWebviewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://news.example/30", opened.getStringExtra("url"));
        // The first activity is destroyed before the second start, so the new one can only show
        // what was kept.
        controller.pause().stop().destroy();

        // A second start within the day shows the cached first 15 with no server.
        server.stop(0);
        NewsActivity again = Robolectric.buildActivity(NewsActivity.class).setup().get();
        RecyclerView cached = again.findViewById(R.id.rv);
        assertEquals(16, cached.getAdapter().getItemCount());
        // The cache holds the most recent first page, the refreshed one that starts at "news 30".
        assertEquals("news 30", title(cached, 0));
    }

    @Test
    public void aPullBeforeTheFirstListArrivesStillShowsTheList() throws Exception {
        // Holding the answers lets the pull below start while the first load is still pending.
        answer = new CountDownLatch(1);
        NewsActivity activity = Robolectric.buildActivity(NewsActivity.class).setup().get();
        activity.onRefresh();
        answer.countDown();
        final RecyclerView rv = activity.findViewById(R.id.rv);
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 16);
        assertEquals("news 0", title(rv, 0));
    }

    @Test
    public void failedLoadsStopTheSpinners() throws Exception {
        server.stop(0);
        NewsActivity activity = Robolectric.buildActivity(NewsActivity.class).setup().get();
        // Waits for the failure text; both loading views must be gone by then.
        waitFor(() -> activity.findViewById(R.id.connect_fail_reason_text) != null);
        assertEquals(View.GONE, activity.findViewById(R.id.include_loading).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.swipe_refresh_layout).getVisibility());
    }
}
