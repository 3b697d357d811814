/*
 * Robolectric tests of the browser home page's quick-link list and the screen that adds a link.
 * Each test first sets the system property browser.api.url, either to port 1, where the request is
 * expected to fail, or to a local HttpServer from startServer that answers with one link titled
 * Local. It then starts BrowserActivity and lets waitForLink pump the main looper until the answer
 * shows up. Finally it reads the titles from the RecommendAdapter. tearDown stops the server and
 * clears the property, so no test sees another's server.
 */
package com.zalvilor.android.browser.view.recommendurl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;
import com.zalvilor.android.browser.BookmarkUtils;
import com.zalvilor.android.browser.BrowserActivity;
import com.zalvilor.android.browser.R;
import com.zalvilor.android.browser.util.SharedPreferencesUtils;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RecommendViewTest {

    /**
     * Set only by startServer, so it stays null in a test that never calls it; tearDown checks for
     * that null.
     */
    private HttpServer server;

    /** A link server on this machine answering navigation/list with one link. */
    private void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and a backlog of 0 asks for the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/v1/navigation/list", exchange -> {
            // Fixed answer: code 200 and a data array holding one link titled Local, which the
            // tests wait for.
            byte[] body = "{\"code\":200,\"data\":[{\"title\":\"Local\",\"icon\":\"ic_browser_recommend_ebay\",\"link\":\"http://local.example/\"}]}".getBytes("UTF-8");
            // Sending the exact body length fixes the Content-Length before the body is written.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // The chosen port is read back from the server's address, so the base URL points at this
        // server.
        System.setProperty("browser.api.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
        // Cleared even when no server ran, because the offline test sets the property itself.
        System.clearProperty("browser.api.url");
    }

    private static RecyclerView links(BrowserActivity activity) {
        return activity.findViewById(R.id.recycleview_recommend);
    }

    private static List<String> titles(BrowserActivity activity) {
        List<String> titles = new ArrayList<>();
        // The cast assumes the list's adapter is a RecommendAdapter.
        for (RecommendUrlData data : ((RecommendAdapter) links(activity).getAdapter()).getData()) {
            titles.add(data.title);
        }
        return titles;
    }

    /** Runs the main looper until the quick links hold title (the request answers on a pool thread). */
    private static void waitForLink(BrowserActivity activity, String title) throws InterruptedException {
        // At most 1500 rounds of 20 ms, about 30 s; if the title never appears the loop just ends
        // and the caller's assertion fails with the actual list.
        for (int i = 0; i < 1500 && !titles(activity).contains(title); i++) {
            Thread.sleep(20);
            // Runs the main-thread tasks that are due, such as the delivery of the server's
            // answer.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static BrowserActivity startBrowser() {
        // setup drives the activity through create, start and resume, so its views exist on
        // return.
        return Robolectric.buildActivity(BrowserActivity.class).setup().get();
    }

    @Test
    public void homeShowsServerLinksAndDefaultsWhenServerFails() throws Exception {
        // Port 1 normally has nothing listening, so the link request fails.
        System.setProperty("browser.api.url", "http://127.0.0.1:1/");
        BrowserActivity offline = startBrowser();
        // Amazon is the last of the defaults, so once it is present the whole list is in.
        waitForLink(offline, "Amazon");
        // Without a server answer there are five default links and no Add entry.
        assertEquals(Arrays.asList("facebook", "ebay", "Booking", "Stories", "Amazon"), titles(offline));

        startServer();
        BrowserActivity online = startBrowser();
        waitForLink(online, "Local");
        // The server's links replace the defaults, and Add follows them.
        assertEquals(Arrays.asList("Local", "Add"), titles(online));
    }

    @Test
    public void longPressDeletesCachedLink() throws Exception {
        // Stores one user link as JSON under cache_link before the activity starts, so it is
        // loaded with the server links.
        SharedPreferencesUtils.putString("cache_link", new Gson().toJson(Collections.singletonList(
                new RecommendUrlData("Mine", "", "http://mine.example/", true))));
        startServer();
        BrowserActivity activity = startBrowser();
        waitForLink(activity, "Local");
        // Cached links come after the server's links and before Add.
        assertEquals(Arrays.asList("Local", "Mine", "Add"), titles(activity));

        RecyclerView list = links(activity);
        // Without a measure and layout pass the RecyclerView creates no view holders, and
        // findViewHolderForAdapterPosition would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 200);
        // Position 1 is Mine, as the assertion above shows.
        View mine = list.findViewHolderForAdapterPosition(1).itemView;
        mine.performLongClick();
        // The long press puts the list into edit mode, which shows the done view.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_done).getVisibility());
        mine.findViewById(R.id.rl_cut_down).performClick();

        assertEquals(Arrays.asList("Local", "Add"), titles(activity));
        // Deleting also empties the cache, and the tool bar is visible again.
        assertTrue(RecommendUtil.getRecommendFromCache().isEmpty());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tool_bar).getVisibility());
    }

    @Test
    public void customLinkAppearsOnHomeAndEmptyUrlIsRefused() throws Exception {
        startServer();
        BrowserActivity home = startBrowser();
        waitForLink(home, "Local");
        RecyclerView list = links(home);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 200);
        // Position 1 is Add here, because the list is Local, Add.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The shadow records the started intent instead of launching the screen.
        Intent add = shadowOf(home).getNextStartedActivity();
        assertEquals(AddRecommendActivity.class.getName(), add.getComponent().getClassName());

        // The recorded intent is passed in, so the screen starts with the extras the home page
        // gave it.
        AddRecommendActivity screen = Robolectric.buildActivity(AddRecommendActivity.class, add).setup().get();
        ((EditText) screen.findViewById(R.id.et_title)).setText("My site");
        screen.findViewById(R.id.tv_add_rec_cus).performClick();
        // The title is set but the URL is empty, so the tap only shows the input_url toast and the
        // screen stays open.
        assertEquals(screen.getString(R.string.input_url), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        Thread.sleep(1100); // the add button ignores a second tap within a second
        ((EditText) screen.findViewById(R.id.et_url)).setText("http://my.example/");
        screen.findViewById(R.id.tv_add_rec_cus).performClick();
        // Lets the posted work run, so the home list is updated before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        // The home activity is still alive, and its list now shows the new link before Add.
        assertEquals(Arrays.asList("Local", "My site", "Add"), titles(home));
    }

    @Test
    public void bookmarkCanBeAddedAsLink() throws Exception {
        startServer();
        BrowserActivity home = startBrowser();
        waitForLink(home, "Local");
        BookmarkUtils.addBookmark(home, "Saved page", "http://saved.example/", null);

        // Built without an intent, unlike the custom-link test.
        AddRecommendActivity screen = Robolectric.buildActivity(AddRecommendActivity.class).setup().get();
        RecyclerView bookmarks = screen.findViewById(R.id.rv_add_recommend);
        bookmarks.measure(0, 0);
        bookmarks.layout(0, 0, 1000, 1000);
        // Row 0 is expected to be the bookmark just saved; its add button turns the bookmark into
        // a quick link.
        bookmarks.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.bookmark_item_add).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(screen.isFinishing());
        assertEquals(Arrays.asList("Local", "Saved page", "Add"), titles(home));
    }
}
