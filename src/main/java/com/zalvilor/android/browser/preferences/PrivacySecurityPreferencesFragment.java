/*
 * A settings page loaded from the privacy_security_preferences XML. The preference widgets store
 * their own values; the fragment only builds the list and sets the title when it resumes.
 */
package com.zalvilor.android.browser.preferences;

import android.os.Bundle;

import com.zalvilor.android.browser.R;

/**
 * Clear-on-exit switch, stored under the key BrowserSettings reads.
 */
public class PrivacySecurityPreferencesFragment extends BasePreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.privacy_security_preferences);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateTitle(getString(R.string.pref_privacy_security));
    }
}
