/*
 * Drives the browser's grid menu end to end under Robolectric. Each test starts a browser with one
 * page loaded, opens the menu from the tool bar, taps one item by its tag, and checks the
 * settings, web view, started intents, dialogs or broadcasts that follow. The tap helper searches
 * every grid page of the menu dialog for the item. The settings helpers run the preferences screen
 * the menu started and feed its result back, so the browser applies it as it would after a real
 * return. Tests that need the network point the "browser.api.url" system property at a local HTTP
 * server and clear it afterwards.
 */
package com.zalvilor.android.browser.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.SeekBar;

import com.sun.net.httpserver.HttpServer;
import com.zalvilor.android.browser.BrowserActivity;
import com.zalvilor.android.browser.BrowserSettings;
import com.zalvilor.android.browser.R;
import com.zalvilor.android.browser.download.DownloadActivity;
import com.zalvilor.android.browser.preferences.BrowserPreferencesPage;
import com.zalvilor.android.browser.view.ExitDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommonMenuTest {

    private static final String PAGE = "https://page.example/";
    /**
     * Built anew in setUp before every test, with PAGE already loaded in its current tab.
     */
    private BrowserActivity activity;
    /**
     * The web view of the tab that showed PAGE; tests compare against it to tell whether a menu
     * item reused this tab or opened another.
     */
    private WebView webView;

    @Before
    public void setUp() {
        // setup() runs the activity through create, start and resume, so its tool bar and
        // controller exist before the page is loaded.
        activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        activity.getController().loadUrl(null, PAGE);
        // Captured right after loading, before any menu item can swap the current tab.
        webView = activity.getController().getCurrentWebView();
    }

    /** Opens the menu from the tool bar and taps the item with this tag. */
    private void tap(String tag) {
        activity.findViewById(R.id.toolbar_menu).performClick();
        // The menu dialog shows through posted work; idling the main looper lets it appear before
        // ShadowDialog.getLatestDialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog's content view holds the pager as its first child, and each pager child is
        // one page of the menu grid.
        ViewGroup pager = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        for (int p = 0; p < pager.getChildCount(); p++) {
            GridView grid = (GridView) pager.getChildAt(p);
            MenuGridAdapter adapter = (MenuGridAdapter) grid.getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                // Items are matched by their summary string, so "tag_share" picks the item whose
                // summary is exactly that; the first match across pages wins.
                if (tag.equals(adapter.getMenuInfo(i).getSummary())) {
                    // getView with a null convert view builds a fresh row for that position, and
                    // clicking its menu_item view fires the handler the row carries.
                    adapter.getView(i, null, grid).findViewById(R.id.menu_item).performClick();
                    shadowOf(Looper.getMainLooper()).idle();
                    return;
                }
            }
        }
        // Reached only when no grid page holds the tag; the tag becomes the failure message.
        fail(tag);
    }

    /** Runs the settings page the menu started and hands its result back to the browser. */
    private BrowserPreferencesPage settingsPage() {
        // The browser must have started the settings screen for a result with request code 3; any
        // other code fails here.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(3, started.requestCode);
        // The page is built from the exact intent the browser sent, so any extras that choose a
        // sub-screen reach it.
        return Robolectric.buildActivity(BrowserPreferencesPage.class, started.intent).setup().get();
    }

    private void returnFrom(BrowserPreferencesPage page) {
        // Hands the page's result code and data to the browser as if the page had finished, which
        // is when the browser reapplies settings to its web view.
        shadowOf(activity).receiveResult(new Intent(activity, BrowserPreferencesPage.class),
                shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
    }

    @Test
    public void desktopSiteReloadsWithTheDesktopUserAgent() {
        tap("tag_computer");
        // The desktop choice stores user agent setting 3; the string check confirms the web view's
        // agent changed too, and exactly one reload shows the page was fetched again with it.
        assertEquals(3, BrowserSettings.getInstance().getUserAgent());
        assertTrue(webView.getSettings().getUserAgentString().contains("X11"));
        assertEquals(1, shadowOf(webView).getReloadInvocations());
    }

    @Test
    public void noImageTurnsImageLoadingOff() {
        tap("tag_no_image");
        assertFalse(webView.getSettings().getLoadsImagesAutomatically());
    }

    @Test
    public void shareSendsThePageUrl() {
        tap("tag_share");
        // The started intent carries the send intent in its EXTRA_INTENT extra, so the send intent
        // is read out of it before its action and text are checked.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(PAGE, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void downloadsOpensTheDownloadsScreen() {
        tap("tag_downloads");
        assertEquals(DownloadActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void quitAsksWithTheExitDialog() {
        tap("tag_quit");
        assertTrue(ShadowDialog.getLatestDialog() instanceof ExitDialog);
        // The item only shows the exit dialog; the activity must still be running until the user
        // confirms.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void bookmarkMarksThePageAndBookmarksListIt() {
        assertFalse(activity.getController().isBookmarked());
        tap("tag_bookmark");
        assertTrue(activity.getController().isBookmarked());
        // The bookmark list is opened from the home screen, and picking from it must bring the web
        // view container back into view.
        activity.getController().getUi().showHome(false, true);
        tap("tag_bookmark_history");
        AlertDialog list = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 0 is the bookmark added by the tap above.
        shadowOf(list).clickOnItem(0);
        assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.webview_container).getVisibility());
    }

    @Test
    public void incognitoReopensThePageInAPrivateTabUntilTurnedOff() {
        tap("tag_incognito");
        assertTrue(activity.getController().getCurrentTab().isPrivateBrowsingEnabled());
        // The private tab is read again from the controller rather than from the field, and it
        // must show the same address.
        assertEquals(PAGE, activity.getController().getCurrentWebView().getUrl());
        tap("tag_incognito");
        assertFalse(activity.getController().getCurrentTab().isPrivateBrowsingEnabled());
    }

    @Test
    public void gameOpensTheGameTheServerOffers() throws Exception {
        // Port 0 lets the system pick a free port, which is then written into the API address
        // below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/advertising/list", exchange -> {
            byte[] body = "{\"code\":0,\"data\":{\"url\":\"https://game.example/\"}}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("browser.api.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        try {
            tap("tag_game");
            // The game opens in another tab, so the loop ends once the current web view is no
            // longer the original one, or after 600 waits of 50 ms, about 30 seconds.
            for (int i = 0; i < 600 && activity.getController().getCurrentWebView() == webView; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle(); // Retrofit answers on the main thread
            }
            assertEquals("https://game.example/", shadowOf(activity.getController().getCurrentWebView()).getLastLoadedUrl());
        } finally {
            System.clearProperty("browser.api.url");
            server.stop(0);
        }
    }

    @Test
    public void homeScreenItemAsksTheLauncherForAPageShortcut() {
        tap("tag_homescreen");
        // The item first asks for confirmation; the OK button is what sends the broadcast.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The last broadcast in the list is the one the OK click just sent.
        Intent install = sent.get(sent.size() - 1);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", install.getAction());
        Intent open = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(PAGE, open.getDataString());
    }

    @Test
    public void fontSizePageSetsTheTextZoomOfThePage() {
        tap("tag_font_size");
        BrowserPreferencesPage page = settingsPage();
        // Runs the pending fragment transaction now so the font size fragment's view exists before
        // it is looked up.
        page.getFragmentManager().executePendingTransactions();
        View fontSize = page.getFragmentManager().findFragmentById(R.id.preference_container).getView();
        ((SeekBar) ((ViewGroup) fontSize).getChildAt(0)).setProgress(10);
        // The zoom is read after the result is handed back; progress 10 on the bar gives a text
        // zoom of 150.
        returnFrom(page);
        assertEquals(150, webView.getSettings().getTextZoom());
    }

    @Test
    public void settingsResetRestoresDefaultsButKeepsNightMode() {
        // Starts from user agent 3 and night mode on, so the reset has a non-default value to
        // restore and one value it must keep.
        BrowserSettings.getInstance().getPreferences().edit().putString("user_agent", "3")
                .putBoolean("night_mode", true).apply();
        tap("tag_settings");
        BrowserPreferencesPage page = settingsPage();
        page.getFragmentManager().executePendingTransactions();
        Preference reset = ((android.preference.PreferenceFragment) page.getFragmentManager()
                .findFragmentById(R.id.preference_container)).findPreference("reset_default_preferences");
        // The listener is called directly with true, as a confirmed reset would be, and the page
        // must then hold RESULT_OK.
        reset.getOnPreferenceChangeListener().onPreferenceChange(reset, true);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        returnFrom(page);
        assertEquals(0, BrowserSettings.getInstance().getUserAgent());
        assertFalse(webView.getSettings().getUserAgentString().contains("X11"));
        assertTrue(BrowserSettings.getInstance().isNightMode());
    }
}
