/*
 * Checks the news tabs on the browser's home screen. The news module is turned on through stored
 * preferences, and a local widget server answers every placement. Home then shows two tabs whose
 * first fragment fills with the server's story. A tapped story opens in the browser tab, and the
 * search bar above the tabs opens the address search. Turning news off in the card settings hides
 * the tabs. The widget address is set as a system property before the activity is built and
 * cleared after each test.
 */
package com.zalvilor.android.browser.news.taboola;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.Preference;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;

import com.sun.net.httpserver.HttpServer;
import com.zalvilor.android.browser.BrowserActivity;
import com.zalvilor.android.browser.R;
import com.zalvilor.android.browser.mudule.view.Configurations;
import com.zalvilor.android.browser.preferences.BasePreferenceFragment;
import com.zalvilor.android.browser.preferences.BrowserPreferencesPage;
import com.zalvilor.android.browser.util.SharedPreferencesUtils;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BrowserNewsViewTest {

    private HttpServer server;
    private BrowserActivity activity;

    /** The server turns the news module on; a local widget server answers every placement. */
    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path under /widget/ gets the same one-story list, so each placement and tab is
        // filled alike.
        server.createContext("/widget/", exchange -> {
            byte[] body = "{\"list\":[{\"title\":\"Story\",\"url\":\"http://site.example/story\",\"origin\":\"organic\"}]}"
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // The address keeps its {placement} placeholder as written; the server above answers any
        // path under /widget/.
        System.setProperty("cyratra.widget.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/widget/{placement}/items");
        SharedPreferencesUtils.putString("browser_modules", "browser_tool_feeds");
        // Re-reads the module list just stored, so the activity built next starts with news turned
        // on.
        Configurations.getInstance().init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Runs after each test, so the next one starts with a free port and no widget address set.
        server.stop(0);
        System.clearProperty("cyratra.widget.url");
    }

    /** The first news tab's fragment, once its items came in (or the wait ran out). */
    private TypeFragment firstLoadedFragment() throws InterruptedException {
        // The first fragment in the support fragment manager is treated as the first news tab.
        TypeFragment first = (TypeFragment) activity.getSupportFragmentManager().getFragments().get(0);
        // Waits up to 1500 rounds of 20 ms sleep plus 20 ms of looper time; it returns even if
        // nothing loaded, so callers must check the items or getContentLoaded.
        for (int i = 0; i < 1500 && !first.getContentLoaded(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        return first;
    }

    @Test
    public void homeShowsNewsTabsWithServerItems() throws Exception {
        View news = activity.findViewById(R.id.home_news);
        assertEquals(View.VISIBLE, news.getVisibility());
        assertEquals(2, ((TabLayout) news.findViewById(R.id.tablayout)).getTabCount());
        TypeFragment first = firstLoadedFragment();
        // The story rows sit inside the first child of the widget view.
        ViewGroup items = (ViewGroup) ((ViewGroup) first.getView().findViewById(R.id.taboola_view)).getChildAt(0);
        assertTrue(items.getChildCount() > 0);
        ((ViewGroup) news.findViewById(R.id.rl_news_search)).getChildAt(0).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.url_search_container).getVisibility());
    }

    /** A tap on a news tab's item opens it in the browser tab. */
    @Test
    public void tappingANewsItemOpensItInTheBrowser() throws Exception {
        TypeFragment first = firstLoadedFragment();
        assertTrue(first.getContentLoaded());
        ViewGroup items = (ViewGroup) ((ViewGroup) first.getView().findViewById(R.id.taboola_view)).getChildAt(0);
        items.getChildAt(0).performClick();
        // The tap's navigation is posted, so the looper is idled before the loaded URL is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://site.example/story",
                shadowOf(activity.getController().getCurrentWebView()).getLastLoadedUrl());
    }

    @Test
    public void turningNewsOffInCardSettingsRemovesTabsFromHome() {
        assertEquals(View.VISIBLE, activity.findViewById(R.id.home_news).getVisibility());
        BrowserPreferencesPage settings = Robolectric.buildActivity(BrowserPreferencesPage.class).setup().get();
        BasePreferenceFragment page = (BasePreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.preference_container);
        // Opens the card sub-screen as a click on manage_card would; executePendingTransactions
        // then puts it in the container so enable_news can be found there.
        page.onPreferenceTreeClick(page.getPreferenceScreen(), page.findPreference("manage_card"));
        settings.getFragmentManager().executePendingTransactions();
        Preference enableNews = ((BasePreferenceFragment) settings.getFragmentManager()
                .findFragmentById(R.id.preference_container)).findPreference("enable_news");
        // Calling the listener with false stands for the user unchecking news; the home screen
        // that is already built must hide its news view at once.
        enableNews.getOnPreferenceChangeListener().onPreferenceChange(enableNews, false);
        assertEquals(View.GONE, activity.findViewById(R.id.home_news).getVisibility());
    }
}
