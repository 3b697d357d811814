/*
 * Checks the prompts that BrowserActivity raises at start or on a return visit: the
 * default-browser guide, the score dialog, the update dialog and the home page offer. Each prompt
 * is switched on through the module list that modules stores and loads into Configurations. Their
 * timing rests on times kept in preferences, which the tests move back or clear. The managers are
 * reset before each test and every shown dialog is dismissed after it, so no prompt carries into
 * the next test. The update test also points the API base URL at a local server through a system
 * property.
 */
package com.zalvilor.android.browser.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.wcc.framework.util.PrefsUtils;
import com.zalvilor.android.browser.BrowserActivity;
import com.zalvilor.android.browser.BrowserSettings;
import com.zalvilor.android.browser.R;
import com.zalvilor.android.browser.app.Browser;
import com.zalvilor.android.browser.mudule.view.Configurations;
import com.zalvilor.android.browser.preferences.BrowserPreferencesPage;
import com.zalvilor.android.browser.util.ConfigUtils;
import com.zalvilor.android.browser.util.SharedPreferencesUtils;
import com.zalvilor.android.browser.widget.DefaultBrowserGuideDialog;
import com.zalvilor.android.browser.widget.HomePageSelectDialog;
import com.zalvilor.android.browser.widget.ScoreDialog;
import com.zalvilor.android.browser.widget.UpdateDialog;

import java.net.InetSocketAddress;
import java.security.Permission;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PromptManagersTest {

    /**
     * One day in milliseconds: 86,400,000.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private static void modules(String list) {
        // The list must be stored before Configurations is initialised again, since that init
        // reads it; an empty string leaves browser_set_default out.
        SharedPreferencesUtils.putString("browser_modules", list);
        Configurations.getInstance().init(Browser.applicationContext);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Dialog> T shown(Class<T> type) {
        // Returns the first dialog of the type that is still showing, or null when none is.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                return (T) dialog;
            }
        }
        return null;
    }

    /** The user leaves the browser and comes back. */
    private static void visit(ActivityController<BrowserActivity> browser) {
        // Pausing and resuming runs the activity's resume path again, where the prompts are
        // checked.
        browser.pause().resume();
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Moves the score prompt's stored times two days back. */
    private static void twoDaysPass(BrowserActivity activity) {
        // Both stored times move back by 2 * DAY; a missing key counts as 0 and becomes negative.
        for (String key : new String[]{"score_dialog_first_dismiss", "score_window_start"}) {
            PrefsUtils.putLong(activity, key, PrefsUtils.getLong(activity, key, 0L) - 2 * DAY);
        }
    }

    /** Another browser is the system's default for http links. */
    private static void otherDefaultBrowser() {
        // A ResolveInfo from another package is registered for the browsable http VIEW intent, so
        // that is what resolving the intent returns.
        ResolveInfo other = new ResolveInfo();
        other.activityInfo = new ActivityInfo();
        other.activityInfo.packageName = "org.other.browser";
        other.activityInfo.name = "org.other.browser.Main";
        shadowOf(Browser.applicationContext.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://")).addCategory(Intent.CATEGORY_BROWSABLE), other);
    }

    /**
     * The managers are process singletons that keep their last dialog: one that an earlier test
     * class left showing would hold every prompt back, so each test starts them afresh.
     */
    @Before
    public void freshManagers() {
        // For each manager, the static field holds an object, and it is that object's own instance
        // field that is set to null.
        ReflectionHelpers.setField(ReflectionHelpers.getStaticField(ScoreControlManager.class, "instance"), "instance", null);
        ReflectionHelpers.setField(ReflectionHelpers.getStaticField(UpdateDialogManager.class, "instance"), "instance", null);
        ReflectionHelpers.setField(ReflectionHelpers.getStaticField(DefaultBrowserGuideManager.class, "sInstance"), "instance", null);
        ReflectionHelpers.setField(ReflectionHelpers.getStaticField(HomePageSelectManager.class, "sInstance"), "instance", null);
    }

    @After
    public void dismissPrompts() {
        // Dismissing also clears isShowing, which is what shown checks.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.dismiss();
        }
    }

    @Test
    public void defaultBrowserGuideShowsUnderItsFlagAndTryOpensSettings() {
        // The flag and the other handler have to be in place before the activity starts, because
        // the guide is decided during setup.
        modules("browser_set_default");
        otherDefaultBrowser();
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        DefaultBrowserGuideDialog guide = shown(DefaultBrowserGuideDialog.class);
        assertNotNull(guide);
        // Try closes the guide and opens BrowserPreferencesPage on the page named by
        // KEY_START_SET_DEFAULT_ACTIVITY.
        click(guide, R.id.tv_try);
        assertFalse(guide.isShowing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowserPreferencesPage.class.getName(), next.getComponent().getClassName());
        assertEquals(DefaultBrowserGuideManager.KEY_START_SET_DEFAULT_ACTIVITY,
                next.getStringExtra(BrowserPreferencesPage.EXTRA_PAGE));
    }

    @Test
    public void defaultBrowserGuideWaits24HoursAndNeedsItsFlag() {
        otherDefaultBrowser();
        // The guide was last shown just now, so none appears even with the flag on.
        SharedPreferencesUtils.putLong(DefaultBrowserGuideManager.KEY_SHOW_LAST_TIME, System.currentTimeMillis());
        modules("browser_set_default");
        Robolectric.buildActivity(BrowserActivity.class).setup();
        assertNull(shown(DefaultBrowserGuideDialog.class));
        // The waiting time is over, but without the flag the guide still stays away.
        SharedPreferencesUtils.putLong(DefaultBrowserGuideManager.KEY_SHOW_LAST_TIME, 0L);
        modules("");
        Robolectric.buildActivity(BrowserActivity.class).setup();
        assertNull(shown(DefaultBrowserGuideDialog.class));
        modules("browser_set_default"); // this browser is the default: no guide
        // Removing the other package's handler leaves this browser as the one that resolves http
        // links.
        shadowOf(Browser.applicationContext.getPackageManager()).removeResolveInfosForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://")).addCategory(Intent.CATEGORY_BROWSABLE), "org.other.browser");
        Robolectric.buildActivity(BrowserActivity.class).setup();
        assertNull(shown(DefaultBrowserGuideDialog.class));
    }

    @Test
    public void scoreDialogShowsOnSecondVisitAndNeverAfterTwoCloses() {
        modules("browser_tool_mark");
        ActivityController<BrowserActivity> browser = Robolectric.buildActivity(BrowserActivity.class).setup();
        // There is no score prompt on the first start; it needs a return visit.
        assertNull(shown(ScoreDialog.class));
        visit(browser);
        click(shown(ScoreDialog.class), R.id.btn_close);
        visit(browser);
        visit(browser);
        assertNull(shown(ScoreDialog.class)); // closed once: 24 h pass first
        // Each round moves the stored times two days back and returns twice; the round after the
        // second close shows no prompt.
        for (int close = 2; close <= 3; close++) {
            twoDaysPass(browser.get());
            visit(browser); // a new day starts counting
            visit(browser);
            ScoreDialog score = shown(ScoreDialog.class);
            if (close == 3) {
                assertNull(score);
            } else {
                click(score, R.id.btn_close);
            }
        }
    }

    @Test
    public void rateOpensTheStoreAndEndsTheOffer() {
        modules("browser_tool_mark");
        ActivityController<BrowserActivity> browser = Robolectric.buildActivity(BrowserActivity.class).setup();
        visit(browser);
        // Rate opens the store page for this app's package; afterwards no prompt comes back, even
        // after two days and two visits.
        click(shown(ScoreDialog.class), R.id.btn_go_gp);
        assertEquals("https://play.google.com/store/apps/details?id=com.zalvilor.android.browser",
                shadowOf(browser.get()).getNextStartedActivity().getDataString());
        twoDaysPass(browser.get());
        visit(browser);
        visit(browser);
        assertNull(shown(ScoreDialog.class));
    }

    @Test
    public void serverUpdateIsOfferedAndForcedCancelEndsTheApp() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/v1/upgrade/apk", exchange -> {
            // Update data with versionCode 99 and type 1; type 1 is what makes cancel end the app
            // in this test.
            byte[] body = "{\"code\":0,\"data\":{\"versionCode\":99,\"type\":1,\"content\":\"Faster pages\"}}".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // The update request is sent to this base URL, read from the browser.api.url system
        // property.
        System.setProperty("browser.api.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        ConfigUtils.saveToken("token");
        // Kept so the finally block can put back whatever manager was installed before.
        SecurityManager previous = System.getSecurityManager();
        try {
            Robolectric.buildActivity(BrowserActivity.class).setup();
            UpdateDialog update = null;
            // Polls every 50 ms, for up to about 30 seconds, for the dialog built from the
            // server's reply.
            for (int i = 0; i < 600 && update == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                update = shown(UpdateDialog.class);
            }
            assertEquals("Faster pages", ((TextView) update.findViewById(R.id.tv_desc)).getText().toString());
            // The new version is also recorded under has_new_version.
            assertTrue(SharedPreferencesUtils.getBoolean("has_new_version", false));
            update.findViewById(R.id.tv_cancel).performClick();
            // Allows every permission but turns System.exit into a SecurityException, so the exit
            // that follows the cancel stops the idling below instead of the test JVM.
            System.setSecurityManager(new SecurityManager() {
                @Override
                public void checkPermission(Permission perm) {
                }

                @Override
                public void checkExit(int status) {
                    throw new SecurityException("exit " + status);
                }
            });
            try {
                // Advances the main looper by 200 ms, long enough here for the exit to be called;
                // reaching the next line means no exit happened.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                throw new AssertionError("the app did not exit");
            } catch (SecurityException expected) {
                // The process kill is recorded as well.
                assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
            }
        } finally {
            System.setSecurityManager(previous);
            System.clearProperty("browser.api.url");
            server.stop(0);
        }
    }

    @Test
    public void optionalUpdateCancelOnlyClosesAndWaits12Hours() {
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        // Type 0 gives an optional update, whose cancel only closes the dialog and leaves the
        // activity running.
        UpdateDialogManager.getInstance().showUpdate(activity, 0, "Faster pages");
        click(shown(UpdateDialog.class), R.id.tv_cancel);
        assertNull(shown(UpdateDialog.class));
        assertFalse(activity.isFinishing());
        // An immediate second offer shows nothing, as the wait that follows a cancel has not
        // passed.
        UpdateDialogManager.getInstance().showUpdate(activity, 0, "Faster pages");
        assertNull(shown(UpdateDialog.class));
    }

    @Test
    public void homePageOfferSetsTheNativeHomeOnce() {
        modules("browser_homepage_select");
        Robolectric.buildActivity(BrowserActivity.class).setup();
        // Try makes the native home page the browser's home page.
        click(shown(HomePageSelectDialog.class), R.id.tv_try);
        assertEquals(BrowserSettings.NATIVE_HOMEPAGE, BrowserSettings.getInstance().getHomePage());
        // Removing the stored home page does not bring the offer back, so the offer stays done
        // even when the home page setting is gone.
        BrowserSettings.getInstance().getPreferences().edit().remove("homepage").apply();
        Robolectric.buildActivity(BrowserActivity.class).setup();
        assertNull(shown(HomePageSelectDialog.class));
    }
}
