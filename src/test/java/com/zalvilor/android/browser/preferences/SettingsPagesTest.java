/*
 * Checks two preference pages of the browser preferences activity by reading whichever fragment
 * sits in the preference container after each step. current flushes pending fragment transactions
 * before the lookup, so a page switched by a tree click is found at once. One test changes the
 * search engine through its change listener and checks both the stored setting and the summary.
 * The other opens the data-saving page from the main settings page and turns its no-image switch
 * on.
 */
package com.zalvilor.android.browser.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.Preference;

import com.zalvilor.android.browser.BrowserSettings;
import com.zalvilor.android.browser.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsPagesTest {

    private BrowserPreferencesPage page;

    @Before
    public void setUp() {
        page = Robolectric.buildActivity(BrowserPreferencesPage.class).setup().get();
    }

    private BasePreferenceFragment current() {
        // Fragment commits are asynchronous, so without this findFragmentById could still return
        // the previous page, or null.
        page.getFragmentManager().executePendingTransactions();
        return (BasePreferenceFragment) page.getFragmentManager().findFragmentById(R.id.preference_container);
    }

    @Test
    public void searchEngineChoiceIsStoredAndShown() {
        Preference engine = current().findPreference("search_engine");
        assertEquals("Google", engine.getSummary().toString());
        // The listener is called directly, as a user's pick would call it, with the stored value
        // "bing"; the summary then shows the capitalised display name.
        engine.getOnPreferenceChangeListener().onPreferenceChange(engine, "bing");
        assertEquals("bing", BrowserSettings.getInstance().getSearchEngineName());
        assertEquals("Bing", engine.getSummary().toString());
    }

    @Test
    public void noImageSwitchOfTheSaveDataPageTurnsImagesOff() {
        SettingsPreferenecesFragment settings = (SettingsPreferenecesFragment) current();
        // A tree click on the save_flow entry must replace the container's fragment with the
        // data-saving page, which the next lookup returns.
        settings.onPreferenceTreeClick(settings.getPreferenceScreen(), settings.findPreference("save_flow"));
        BasePreferenceFragment saveFlow = current();
        assertTrue(saveFlow instanceof SaveFlowFragment);
        // Images start enabled, so the false read after the switch proves the switch changed the
        // setting.
        assertTrue(BrowserSettings.getInstance().isLoadImagesEnabled());
        Preference noImage = saveFlow.findPreference("no_image");
        noImage.getOnPreferenceChangeListener().onPreferenceChange(noImage, true);
        assertFalse(BrowserSettings.getInstance().isLoadImagesEnabled());
    }
}
