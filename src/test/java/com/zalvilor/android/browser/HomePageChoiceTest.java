/*
 * Checks the home-page choice. The browser_homepage_select module is enabled in preferences and
 * Configurations is initialised before the activity is built. Home then first loads the default
 * home page in a tab and shows a one-time offer, and its try button makes the native home page the
 * home page.
 */
package com.zalvilor.android.browser;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;

import com.zalvilor.android.browser.app.Browser;
import com.zalvilor.android.browser.mudule.view.Configurations;
import com.zalvilor.android.browser.util.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomePageChoiceTest {

    @Test
    public void choosingNativeHomePageChangesWhatHomeShows() {
        // Set before the activity is built, so that the activity starts with the module on.
        SharedPreferencesUtils.putString("browser_modules", "browser_homepage_select");
        Configurations.getInstance().init(Browser.getInstance());
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        View home = activity.findViewById(R.id.home_container);

        // Until a home page is chosen, Home opens the default home page in a tab.
        activity.findViewById(R.id.toolbar_home).performClick();
        assertEquals(View.GONE, home.getVisibility());
        assertEquals(BrowserSettings.getDefaultHomePage(activity),
                shadowOf(activity.getController().getCurrentWebView()).getLastLoadedUrl());

        // The one-time offer: "try" makes the native home page the home page.
        Dialog offer = ShadowDialog.getLatestDialog();
        offer.findViewById(R.id.tv_try).performClick();
        assertEquals(BrowserSettings.NATIVE_HOMEPAGE, BrowserSettings.getInstance().getHomePage());
        assertEquals(View.VISIBLE, home.getVisibility());

        // Once the native home page is chosen, Home shows the home container again after a page
        // has been loaded.
        activity.getController().loadUrl(null, "http://page.example/");
        activity.findViewById(R.id.toolbar_home).performClick();
        assertEquals(View.VISIBLE, home.getVisibility());
    }
}
