/*
 * Drives the news SDK end to end under Robolectric, the way a host app would use it. setUp starts
 * a loopback HTTP server that serves news pages, a hot-site list and empty image bodies, and
 * points the SDK at it through system properties. It then puts the SDK's view into a host activity
 * and waits for the first page to arrive. Each test acts on the list or on the SDK and polls with
 * waitFor, which sleeps for the server thread and advances the main looper so that work posted
 * there runs. The page counter and the request log are shared between the server thread and the
 * tests.
 */
package com.ralsalia.newsflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralsalia.newsflow.delail.BrowserActivity;
import com.ralsalia.newsflow.independent.hotUrl.InfoFlowAdapter;
import com.ralsalia.newsflow.video.VideoPlayActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** The news SDK called as a host app calls it, against a news server on this machine. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NewsFlowSDKTest {

    private HttpServer server;
    /**
     * The server's handler thread writes to this list and the test thread reads it, so it is a
     * copy-on-write list. Tests confirm that images were fetched by looking for their paths here.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    /**
     * Only the handler touches this counter, and it pre-increments it, so the first news request
     * gets page 1 and the next one, whether load-more or refresh, gets page 2.
     */
    private int page;
    /** When set, the news server answers this instead of the next page. */
    private volatile String newsAnswer;
    private Activity host;
    private NewsFlowSDK sdk;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the OS pick a free port, which url() reads back; backlog 0 means the system
        // default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requests.add(path);
            // Paths ending in /news get the override or the next page, the hot-site servlet gets
            // one site whose icon URL points back to this server, and every other path, such as an
            // image, gets an empty body.
            String body = path.endsWith("/news") ? (newsAnswer != null ? newsAnswer : page(++page))
                    : path.endsWith("/UrlServlet") ? "{\"Hot sites\":[{\"urlname\":\"Site A\",\"urladdress\":\"http://a.example/\","
                    + "\"icon\":\"" + url("/img/icon.png") + "\",\"url_desc\":\"a site\",\"praise_num\":1234}]}" : "";
            byte[] bytes = body.getBytes("UTF-8");
            // For HttpServer, a length of -1 means no body, which suits the empty image replies; 0
            // would mean chunked encoding.
            exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        // Set before initWithChannel, because the first page is loaded within this setUp.
        System.setProperty("newsflow.server", url("/"));
        System.setProperty("newsflow.hoturl.url", url("/BrowserServer/UrlServlet"));
        host = Robolectric.buildActivity(Activity.class).setup().get();
        NewsFlowSDK.initWithChannel(host, "token-1");
        sdk = NewsFlowSDK.getInstance();
        host.setContentView(sdk.getView());
        list = (RecyclerView) sdk.getView().findViewById(R.id.recyclerview);
        // The first page is in once the adapter holds ten news items and twelve rows. The tests
        // below find news item 0 at row 1, the video item 1-1 at row 2 and the hot site at row 3.
        waitFor(() -> adapter().getNewsCount() == 10 && adapter().getItemCount() == 12);
    }

    @After
    public void tearDown() {
        sdk.onDestroy();
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Ten items; item 0 is a text item with one picture, item 1 a YouTube video item. */
    private String page(int n) {
        // Builds one JSON page of ten items for page number n.
        StringBuilder sb = new StringBuilder("{\"code\":200,\"data\":{\"newsList\":[");
        for (int i = 0; i < 10; i++) {
            String id = n + "-" + i;
            // Each id is page-index, so item 9 of page 2 is titled "News 2-9", and contentId is
            // n*100+i, so page 1 item 0 gets 100, the information_id the tap test expects. Item 1
            // is type 3 with a YouTube link and head image; the rest are type 0 with a picture and
            // thumbnail.
            sb.append(i == 0 ? "" : ",").append("{\"title\":\"News ").append(id).append("\",\"contentId\":").append(n * 100 + i)
                    .append(",\"jumpUrl\":\"http://news.example/").append(id).append("\",\"likeNum\":5,\"viewCount\":7,")
                    .append(i == 1 ? "\"type\":3,\"videoUrl\":\"https://www.youtube.com/watch?v=" + id + "\",\"headImages\":[{\"url\":\"" + url("/img/v" + id + ".png") + "\"}]}"
                            : "\"type\":0,\"contentImages\":[{\"url\":\"" + url("/img/" + id + ".png") + "\",\"thumbnail\":\"" + url("/img/t" + id + ".png") + "\"}]}");
        }
        return sb.append("]}}").toString();
    }

    private InfoFlowAdapter adapter() {
        // Reads the SDK's private adapter field by reflection, so tests can check counts and
        // titles without scrolling.
        return ReflectionHelpers.getField(sdk, "adapter");
    }

    private void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 1500 times, each round a 20 ms real sleep plus 50 ms of main-looper time,
        // about 30 s of wall time before the assertion fails.
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            settle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Runs what is due on the main thread, layout passes included. */
    private static void settle() {
        // The main looper is paused under Robolectric: this moves its clock on 50 ms and runs
        // every task due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private View row(int position) {
        // The RecyclerView binds only the rows it has laid out, and the holder lookup returns null
        // for any other position. The position is therefore scrolled into view and the looper run
        // first.
        list.scrollToPosition(position);
        settle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void getViewShowsTheServersNewsWithTheirImagesAndHotUrls() throws Exception {
        assertEquals("News 1-0", ((TextView) row(1).findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Site A", ((TextView) row(3).findViewById(R.id.tv_hot_title)).getText().toString());
        // Images load asynchronously, so this waits until the thumbnail of item 0 and the hot-site
        // icon have both been requested.
        waitFor(() -> requests.contains("/img/t1-0.png") && requests.contains("/img/icon.png"));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        // A large scroll reaches the end of the list. The second news request then gets page 2,
        // whose ten items follow the first ten, so index 19 holds item 9 of page 2.
        list.scrollBy(0, 100000);
        waitFor(() -> adapter().getNewsCount() == 20);
        assertEquals("News 2-9", adapter().getNewsList().get(19).getTitle());
    }

    @Test
    public void refreshReplacesTheNewsWithANewPage() throws Exception {
        // Refresh makes the second news request, page 2. Its items replace the first page rather
        // than being appended, so the count stays at 10.
        sdk.refresh();
        waitFor(() -> "News 2-0".equals(adapter().getNewsList().get(0).getTitle()));
        assertEquals(10, adapter().getNewsCount());
    }

    @Test
    public void refreshStopsSpinningWhenTheServerAnswersAnError() throws Exception {
        // From here on, every news request gets this error body; the first page was loaded in
        // setUp, before it was set.
        newsAnswer = "{\"code\":500}";
        SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) sdk.getView().findViewById(R.id.swipe_refresh_layout);
        sdk.refresh();
        // The spinner is on straight after refresh, before any answer has been handled.
        assertTrue(refreshLayout.isRefreshing());
        waitFor(() -> !refreshLayout.isRefreshing());
        // The error leaves the first page's items in place.
        assertEquals("News 1-0", adapter().getNewsList().get(0).getTitle());
    }

    @Test
    public void tappingANewsItemOpensItsPage() {
        // Row 1 is item 0 of page 1, so the extras expected are contentId 100, its title and its
        // jumpUrl.
        row(1).findViewById(R.id.tv_title).performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("100", intent.getStringExtra("information_id"));
        assertEquals("News 1-0", intent.getStringExtra("information_title"));
        assertEquals("http://news.example/1-0", intent.getStringExtra("information_url"));
    }

    @Test
    public void tappingAVideoItemOpensThePlayer() {
        // Installs a YouTube package in the shadow package manager; with it present, the test
        // expects the video tap to start VideoPlayActivity.
        PackageInfo youtube = new PackageInfo();
        youtube.packageName = "com.google.android.youtube";
        shadowOf(host.getPackageManager()).installPackage(youtube);
        row(2).findViewById(R.id.image_1_1).performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://www.youtube.com/watch?v=1-1", intent.getStringExtra("video_url"));
    }

    @Test
    public void backClosesAnOpenedPictureFirst() {
        ((View) row(1).findViewById(R.id.image_1_1).getParent()).performClick();
        // Clicking the parent of a picture in row 1 opens the picture pager. The first back press
        // closes it and returns true; the second, with nothing open, returns false, leaving back
        // to the host.
        View pictures = sdk.getView().findViewById(R.id.dot_view_pager);
        assertEquals(View.VISIBLE, pictures.getVisibility());
        assertTrue(sdk.onBackPressed());
        assertEquals(View.GONE, pictures.getVisibility());
        assertFalse(sdk.onBackPressed());
    }
}
