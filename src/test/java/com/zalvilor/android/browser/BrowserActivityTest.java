/*
 * Exercises BrowserActivity through its views under Robolectric; setUp builds a fresh activity for
 * each test. Most tests type into the URL bar through type() and then check, through the WebView
 * shadow, what the current WebView was asked to load. Others check dialogs, started intents and
 * the BrowserSettings and SharedPreferencesUtils singletons, which tests also write to directly.
 * The hot-site tests start their own loopback HTTP server and point browser.site.url at it,
 * clearing the property and stopping the server afterwards.
 */
package com.zalvilor.android.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.wcc.framework.notification.NotificationCenter;
import com.sun.net.httpserver.HttpServer;
import com.zalvilor.android.browser.activity.QRCodeActivity;
import com.zalvilor.android.browser.bean.UrlInfo;
import com.zalvilor.android.browser.siteinput.SiteInputPopview;
import com.zalvilor.android.browser.task.HotSiteTask;
import com.zalvilor.android.browser.util.SharedPreferencesUtils;
import com.zalvilor.android.browser.view.recommendurl.RecommendUrlData;
import com.zalvilor.android.browser.zxing.camera.CameraManager;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {

    private BrowserActivity activity;

    @Before
    public void setUp() {
        // setup() runs create, start, resume and visible, so the views are laid out before any
        // test clicks them.
        activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
    }

    /** Taps the URL bar, types text and presses Enter, as a user would. */
    private void type(String text) {
        // Tapping the bar opens the search field, and Enter goes in as a down event and an up
        // event. The looper is then idled so any work the key handling posts to the main thread
        // runs before the checks.
        activity.findViewById(R.id.tv_url_bar).performClick();
        EditText edit = activity.findViewById(R.id.et_view_url_search);
        edit.setText(text);
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String loadedUrl() {
        // getLastLoadedUrl is the URL of the shadow's last loadUrl call; with no current WebView,
        // as at start, the result is null.
        WebView webView = activity.getController().getCurrentWebView();
        return webView == null ? null : shadowOf(webView).getLastLoadedUrl();
    }

    private String urlBarText() {
        return ((TextView) activity.findViewById(R.id.tv_url_bar)).getText().toString();
    }

    @Test
    public void homeAndUrlBarShowAtStart() {
        assertEquals(View.VISIBLE, activity.findViewById(R.id.home_container).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_url_bar).getVisibility());
        assertNull(loadedUrl());
    }

    @Test
    public void typedAddressLoadsAsHttpUrl() {
        type("example.org/page");
        assertEquals("http://example.org/page", loadedUrl());
        assertEquals("http://example.org/page", urlBarText());
        assertEquals(View.GONE, activity.findViewById(R.id.url_search_container).getVisibility());
    }

    @Test
    public void typedWordsLoadTheGoogleQueryInTheCurrentTab() {
        // Plain words are expected to become a Google search query loaded in the current tab.
        type("cats");
        assertEquals("https://www.google.com/search?q=cats", loadedUrl());
        assertEquals("https://www.google.com/search?q=cats", urlBarText());
        assertEquals(View.GONE, activity.findViewById(R.id.url_search_container).getVisibility());
    }

    @Test
    public void typedWordsLoadAnotherSelectedEngineQuery() {
        activity.findViewById(R.id.tv_url_bar).performClick();
        activity.findViewById(R.id.select_search_engine_icon).performClick();
        // The engine picker is a popup whose content is a ListView; clicking position 1 selects
        // the second engine, which the test expects to be Bing.
        ListView engines = (ListView) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        engines.performItemClick(null, 1, 1);
        type("cats");
        assertEquals("https://www.bing.com/search?q=cats", loadedUrl());
    }

    @Test
    public void enterOnAnEmptyFieldLoadsNothing() {
        // Both the empty and the blank input must load nothing and create no tab, and the search
        // field stays open.
        type("");
        assertNull(loadedUrl());
        type("   ");
        assertTrue(activity.getController().getTabList().isEmpty());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.url_search_container).getVisibility());
    }

    @Test
    public void historyRowsShowForTypedTextAndCanBeDeleted() throws Exception {
        BrowserSettings.getInstance().addHistory("http://example.org/page");
        activity.findViewById(R.id.tv_url_bar).performClick();
        ((EditText) activity.findViewById(R.id.et_view_url_search)).setText("example");
        ListView rows = activity.findViewById(R.id.view_url_list);
        // Filtering runs on a worker thread, so this polls until the adapter has rows, sleeping
        // for the worker and idling the looper for the posted result.
        for (int i = 0; i < 1500 && rows.getAdapter().getCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // filtered on the worker thread
        }
        assertEquals("http://example.org/page", ((UrlInfo) rows.getAdapter().getItem(1)).getDisplayname());

        // Deleting a row goes through a confirm dialog; the history is empty only once its confirm
        // button is clicked.
        rows.getAdapter().getView(2, null, rows).findViewById(R.id.url_search_input_prompt_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_delhistory_confirm).performClick();
        assertTrue(BrowserSettings.getInstance().getHistory().isEmpty());
    }

    @Test
    public void backFromALoadedPageReturnsHome() {
        type("example.org/page");
        activity.onBackPressed();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.home_container).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.webview_container).getVisibility());
    }

    @Test
    public void exitDialogClearsCacheHistoryAndCookies() {
        type("example.org/page");
        // The WebView is taken before the back presses so its shadow can still be checked after
        // the activity finishes.
        WebView webView = activity.getController().getCurrentWebView();
        CookieManager.getInstance().setCookie("http://example.org", "a=b");
        BrowserSettings.getInstance().addHistory("http://example.org/page");
        // The first back press leaves the page for home; the second, from home, opens the exit
        // dialog, as in dontAskAgainExitsWithoutTheDialogNextTime.
        activity.onBackPressed();
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((CheckBox) dialog.findViewById(R.id.ck_clear)).setChecked(true);
        // With ck_clear checked, confirm is expected to clear the WebView's cache and history, the
        // stored history and the cookies, and then finish.
        dialog.findViewById(R.id.tv_confirm).performClick();

        assertTrue(shadowOf(webView).wasClearCacheCalled());
        assertTrue(shadowOf(webView).wasClearHistoryCalled());
        assertTrue(BrowserSettings.getInstance().getHistory().isEmpty());
        assertNull(CookieManager.getInstance().getCookie("http://example.org"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void dontAskAgainExitsWithoutTheDialogNextTime() {
        // On the home screen, a single back press opens the exit dialog.
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((CheckBox) dialog.findViewById(R.id.ck_ask)).setChecked(true);
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertTrue(activity.isFinishing());

        // A second activity is built within the same test. The choice stored through ck_ask makes
        // its back press finish without a new dialog, so the latest dialog is still the first one.
        BrowserActivity next = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        next.onBackPressed();
        assertTrue(next.isFinishing());
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void marketLinkGoesToAnAppInsteadOfATab() {
        // A market: link is expected to start an activity whose data is the link itself, with no
        // page loaded in a tab.
        type("market://details?id=org.example");
        assertEquals("market://details?id=org.example", shadowOf(activity).getNextStartedActivity().getDataString());
        assertNull(loadedUrl());
    }

    @Test
    public void recommendedLinksShowUnderTheSearchFieldAndOpen() {
        List<RecommendUrlData> links = new ArrayList<>();
        links.add(new RecommendUrlData("Example", "", "http://example.org/rec", false));
        // Recommended links arrive through NotificationCenter under search_recommend_data and are
        // posted before the search field is opened.
        NotificationCenter.getInstance().postNotification("search_recommend_data", links);
        activity.findViewById(R.id.tv_url_bar).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The candidate container's first child is the RecyclerView of links, and its first row is
        // the one posted above.
        RecyclerView list = (RecyclerView) ((ViewGroup) activity.findViewById(R.id.url_search_candidate)).getChildAt(0);
        list.getChildAt(0).performClick();
        assertEquals("http://example.org/rec", loadedUrl());
    }

    @Test
    public void hotSitesFetchedAtStartSearchTheTypedText() throws Exception {
        // The server answers with one hot site whose search key is wiki.
        HttpServer server = hotSiteServer("{\"data\":[{\"searchKey\":\"wiki\",\"iconUrl\":\"\"}]}");
        try {
            BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class).setup().get();
            // Polls up to 600 times 50 ms, about 30 s, until the hot-site fetch made when the
            // activity started has cached its result.
            for (int i = 0; i < 600 && HotSiteTask.getCachedHotSites() == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle(); // Retrofit answers on the main thread
            }
            // The strip is built and shown by hand with the keywords cats. Tapping its first site
            // is expected to load the site-search URL with the key and the keywords as query
            // parameters.
            SiteInputPopview strip = new SiteInputPopview(browser, null);
            strip.setKeywords("cats");
            strip.show(browser, new ViewPageController(browser, browser.getController(), new FrameLayout(browser)), 0);
            shadowOf(Looper.getMainLooper()).idle();
            ((RecyclerView) browser.findViewById(R.id.rv_site)).getChildAt(0).performClick();
            assertEquals("https://www.site-search.example/list?name=wiki&keywords=cats",
                    shadowOf(browser.getController().getCurrentWebView()).getLastLoadedUrl());
        } finally {
            // Cleared in finally, so a failed assertion still leaves no later test pointed at a
            // stopped server.
            System.clearProperty("browser.site.url");
            server.stop(0);
        }
    }

    @Test
    public void aHotSiteReplyThatIsNoJsonShowsNoStrip() throws Exception {
        HttpServer server = hotSiteServer("<html><body>Service unavailable</body></html>");
        try {
            BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class).setup().get();
            // Waits until the preference hot_site_result is no longer empty, the sign this test
            // uses that the non-JSON reply was handled; show must then add no rv_site view.
            for (int i = 0; i < 600 && SharedPreferencesUtils.getString("hot_site_result", "").isEmpty(); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle(); // Retrofit answers on the main thread
            }
            new SiteInputPopview(browser, null).show(browser,
                    new ViewPageController(browser, browser.getController(), new FrameLayout(browser)), 0);
            assertNull(browser.findViewById(R.id.rv_site));
        } finally {
            System.clearProperty("browser.site.url");
            server.stop(0);
        }
    }

    /** Serves the hot-site list with the given body and points browser.site.url at it. */
    private static HttpServer hotSiteServer(String reply) throws Exception {
        // Port 0 lets the OS pick a free port, which is read back for the property below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/v2/menu/list", exchange -> {
            byte[] body = reply.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // The property holds the base URL with a trailing slash; the handler serves
        // /api/v2/menu/list below it.
        System.setProperty("browser.site.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        return server;
    }

    @Test
    public void aRestartAfterACrashReopensTheNormalTabsButNoPrivateOne() {
        // The controller is kept so the activity can be paused and stopped without being
        // destroyed, which stands for a killed process.
        ActivityController<BrowserActivity> run = Robolectric.buildActivity(BrowserActivity.class).setup();
        activity = run.get();
        type("example.org/normal");
        activity.getController().setPrivateBrowsing(true); // the page reopens in a private tab
        type("example.org/private");
        run.pause().stop(); // the process is then killed: no normal exit

        BrowserActivity next = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        // Only one tab comes back, the normal page; the private tab must not be restored.
        assertEquals(1, next.getController().getTabList().size());
        assertEquals("http://example.org/normal", next.getController().getCurrentWebView().getUrl());
    }

    @Test
    public void qrResultTextReachesTheBar() throws Exception {
        activity.findViewById(R.id.tv_url_bar).performClick();
        activity.findViewById(R.id.iv_view_url_txt_clear).performClick();
        // The clear icon is expected to start the QR scanner for a result, and that request's
        // intent is used to build QRCodeActivity.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        QRCodeActivity scanner = Robolectric.buildActivity(QRCodeActivity.class, request.intent).setup().get();

        // The text is encoded as a 200×200 QR code and drawn into a luminance frame of one byte
        // per pixel, dark modules 0 and light 255, row by row. Pixel (x, y) sits at y*200+x, so
        // (5, 2) is at 405.
        BitMatrix code = new QRCodeWriter().encode("example.org/qr", BarcodeFormat.QR_CODE, 200, 200);
        byte[] frame = new byte[200 * 200];
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                frame[y * 200 + x] = (byte) (code.get(x, y) ? 0 : 255);
            }
        }
        // The frame goes to CameraManager as a camera frame would; the scanner is expected to
        // decode it and finish.
        CameraManager.get().deliverFrame(frame, 200, 200);
        assertTrue(scanner.isFinishing());

        shadowOf(activity).receiveResult(request.intent, shadowOf(scanner).getResultCode(),
                shadowOf(scanner).getResultIntent());
        assertEquals("http://example.org/qr", urlBarText());
    }
}
