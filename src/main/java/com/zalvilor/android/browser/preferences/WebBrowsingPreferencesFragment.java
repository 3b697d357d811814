/*
 * Web-browsing sub-screen: a text-size entry that opens FontSizeFragment and a user-agent list.
 * The stored user-agent number is used as an index into the entries for the summary and as the
 * list value. The change handler logs the choice, updates the summary and returns true, so the
 * list stores the new value itself.
 */
package com.zalvilor.android.browser.preferences;

import android.os.Bundle;
import android.preference.Preference;

import com.zalvilor.android.browser.BrowserSettings;
import com.zalvilor.android.browser.R;
import com.zalvilor.android.browser.analytics.BrowserAnalytics;

public class WebBrowsingPreferencesFragment extends BasePreferenceFragment
        implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener{

    private BrowserListPreference userAgentPref;
    private BrowserSettings settings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.webbrowsing_preferences);
        initPreferences();
    }

    private void initPreferences() {
        settings = BrowserSettings.getInstance();
        findPreference("text_size").setOnPreferenceClickListener(this);

        userAgentPref = (BrowserListPreference) findPreference("user_agent");
        // The stored agent number is used directly as an index and as a string value, e.g. 1 gives
        // entries[1] and the value "1".
        userAgentPref.setSummary(userAgentPref.getEntries()[settings.getUserAgent()]);
        userAgentPref.setValue("" + settings.getUserAgent());
        userAgentPref.setOnPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        userAgentPref.dismissDialog();
        super.onPause();
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        switch (preference.getKey()) {

            case "text_size":
                BrowserAnalytics.sendEvent("setting_events", "textsize");
                openFragment(new FontSizeFragment());
                break;
        }
        return false;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        switch (preference.getKey()) {
            case "user_agent":
                BrowserAnalytics.sendEventWithParam("setting_events", "useragent", (String) newValue);
                preference.setSummary(((BrowserListPreference) preference).
                        getEntries()[Integer.parseInt((String) newValue)]);
                break;
        }
        return true;
    }


    @Override
    public void onResume() {
        super.onResume();
        updateTitle(getText(R.string.pref_web_browsing).toString());
    }
}
