/*
 * Data-saving settings screen with two switches: "no_image" and "pref_boost". onResume re-reads
 * both values from BrowserSettings on every resume, so the switches reflect changes made
 * elsewhere. onPreferenceChange writes toggles back into the shared preferences. The image switch
 * is the inverse of the "load_images" key.
 */
package com.zalvilor.android.browser.preferences;

import android.os.Bundle;
import android.preference.Preference;
import android.support.annotation.Nullable;

import com.zalvilor.android.browser.BrowserSettings;
import com.zalvilor.android.browser.R;
import com.zalvilor.android.browser.analytics.stat.OALogger;

/**
 * 省流量设置
 */

public class SaveFlowFragment extends BasePreferenceFragment implements Preference.OnPreferenceChangeListener,
        Preference.OnPreferenceClickListener {

    private BrowserListPreference listPreference;
    private BrowserSettings settings;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.saveflow_preferences);
        initPreferences();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateTitle(getText(R.string.save_flow).toString());

        // 刷新省流量图片加载状态
        BrowserSwitchPreference picturePref = (BrowserSwitchPreference) findPreference("no_image");
        boolean loadImages = BrowserSettings.getInstance().isLoadImagesEnabled();
        // Inverted: the switch is on when image loading is off.
        picturePref.setChecked(!loadImages);

        BrowserSwitchPreference preference = (BrowserSwitchPreference) findPreference("pref_boost");
        boolean b = BrowserSettings.getInstance().isBoostEnabled();
        preference.setChecked(b);
        // The boost listener is attached here, while the image switch gets its listener once in
        // initPreferences.
        preference.setOnPreferenceChangeListener(this);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        return false;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {

        switch (preference.getKey()) {
            case "no_image":
                boolean noPicture = (Boolean) newValue;
                // Inverted store. For example, turning the switch on gives newValue true, which
                // saves load_images as false.
                BrowserSettings.getInstance().getPreferences().edit().putBoolean("load_images", !noPicture).apply();
                break;
            case "ad_block_count":
                // Uses settings, which is assigned in initPreferences during onCreate.
                preference.setSummary(getString(R.string.pref_ad_block_count_summary, settings.getAdBlockCount()));
                break;
            case "pref_boost":
                // Both branches store the same value. Only switching boost off records the
                // "boost_close" event.
                if ((Boolean) newValue) {
                    BrowserSettings.getInstance().getPreferences().edit().putBoolean("pref_boost", (Boolean) newValue).apply();
                } else {
                    OALogger.recordEvent("boost_close");
                    BrowserSettings.getInstance().getPreferences().edit().putBoolean("pref_boost", (Boolean) newValue).apply();
                }
                break;
        }
        // Returning true also lets the preference keep and persist the new value.
        return true;
    }

    private void initPreferences() {
        settings = BrowserSettings.getInstance();
        Preference picturePref = findPreference("no_image");
        picturePref.setOnPreferenceChangeListener(this);
    }
}
