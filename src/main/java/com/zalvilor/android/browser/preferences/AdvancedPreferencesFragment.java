package com.zalvilor.android.browser.preferences;

import android.os.Bundle;

import com.zalvilor.android.browser.R;

/**
 * JavaScript and full screen switches, stored under the keys BrowserSettings reads.
 */
public class AdvancedPreferencesFragment extends BasePreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.advanced_preferences);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateTitle(getString(R.string.pref_advanced));
    }
}
