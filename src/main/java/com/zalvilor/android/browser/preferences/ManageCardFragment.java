/*
 * Settings screen for the home-page cards, which currently has a single news switch. The switch is
 * detached after the XML loads and re-added only if the configured module list contains
 * "browser_tool_feeds". Toggling it saves that module flag and records an analytics event with an
 * open or close parameter. It then posts the "browser_change_binddate" notification so listeners
 * can rebuild their cards.
 */
package com.zalvilor.android.browser.preferences;

import android.os.Bundle;
import android.preference.Preference;

import com.zalvilor.android.browser.R;
import com.zalvilor.android.browser.analytics.stat.OALogger;
import com.zalvilor.android.browser.mudule.view.Configurations;
import com.wcc.framework.log.NLog;
import com.wcc.framework.notification.NotificationCenter;

import java.util.ArrayList;
import java.util.HashMap;

public class ManageCardFragment extends BasePreferenceFragment implements Preference.OnPreferenceChangeListener {

    private static final String TAG = "ManageCardFragment";

    private BrowserSwitchPreference toolPreference;
    private BrowserSwitchPreference feedPreference;
    private BrowserSwitchPreference newsPreference;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.setting_manage_card);
        newsPreference = (BrowserSwitchPreference) findPreference("enable_news");
        newsPreference.setOnPreferenceChangeListener(this);
        // Removed first so it reappears only when the module is configured. A duplicated
        // "browser_tool_feeds" entry would call addPreference again.
        getPreferenceScreen().removePreference(newsPreference);

        updateCardVisibility();
    }


    private void updateCardVisibility() {
        ArrayList<String> list = Configurations.getInstance().getModules();
        NLog.info(TAG, "cardsInfo %d", list.size());
        for (String cardName : list) {
            switch (cardName) {
                case "browser_tool_feeds":
                    getPreferenceScreen().addPreference(newsPreference);

                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateTitle(getText(R.string.pref_manage_card).toString());

    }


    @Override
    public boolean onPreferenceChange(final Preference preference, Object objVal) {
        String event = "";
        HashMap<String, String> map = new HashMap<>();
        String key = preference.getKey();
        switch (key) {
            case "enable_news":
                // Only "enable_news" is registered with this listener, so this is the case that
                // runs in practice.
                newsPreference.setChecked((Boolean) objVal);
                Configurations.getInstance().saveFlag("browser_tool_feeds", (boolean) objVal);
                event = "home_card_users_news";
                break;
        }

        // objVal is cast to boolean for every key, so this listener must only be attached to
        // switch preferences.
        if ((boolean) objVal) {
            map.put("card_users_open", "card_users_open");

        } else {
            map.put("card_users_close", "card_users_close");

        }
        OALogger.recordEventWithParams(event, map);
        NotificationCenter.getInstance().postNotification("browser_change_binddate", null);

        return true;
    }


}
