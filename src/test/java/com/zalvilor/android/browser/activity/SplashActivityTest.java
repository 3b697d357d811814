/*
 * Checks the app's start path under Robolectric. The application object and global context exist
 * before any activity starts. A first run keeps the splash open with its Start and privacy links,
 * and tapping Start stores the install flag and moves to the browser. A stored flag makes the
 * splash forward to the browser at once, and the privacy link leads to a page whose title is read
 * back.
 */
package com.zalvilor.android.browser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.zalvilor.android.browser.BrowserActivity;
import com.zalvilor.android.browser.R;
import com.zalvilor.android.browser.app.Browser;
import com.zalvilor.android.browser.app.GlobalContext;
import com.zalvilor.android.browser.util.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void applicationStartsAndFirstRunShowsStartAndPrivacy() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof Browser);
        assertTrue(GlobalContext.initialized);
        // setup() runs create, start and resume, so the resume-time statistics write asserted a
        // few lines below has already happened.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals("Start", ((TextView) splash.findViewById(R.id.tv_start)).getText().toString());
        assertEquals("Privacy policy", ((TextView) splash.findViewById(R.id.tv_privacy)).getText().toString());
        assertFalse(splash.isFinishing());
        // the activity statistics registered at the end of Browser.onCreate saw the resume
        assertTrue(PreferenceManager.getDefaultSharedPreferences(splash).contains("browser_running_background"));
    }

    @Test
    public void startStoresVersionCodeAndOpensBrowser() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.tv_start).performClick();
        // The stored value goes from its default 0 to 1. The later-launch test seeds that same
        // value by hand to take the returning-user path.
        assertEquals(1, SharedPreferencesUtils.getInt("first_install", 0));
        assertEquals(BrowserActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void laterLaunchGoesStraightToBrowser() {
        SharedPreferencesUtils.putInt("first_install", 1);
        // create() is run without start or resume. The forward to the browser and finish() must
        // therefore both happen during creation.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void privacyLinkOpensPrivacyPage() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.tv_privacy).performClick();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(PrivacyActivity.class.getName(), next.getComponent().getClassName());
        // The captured intent is fed to a new PrivacyActivity, so the page is built with whatever
        // extras the splash put into it.
        PrivacyActivity page = Robolectric.buildActivity(PrivacyActivity.class, next).setup().get();
        assertEquals("Privacy policy", page.getTitle().toString());
    }
}
