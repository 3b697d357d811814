/*
 * Builds the main settings screen from XML, sets up the search engine, clear-data,
 * default-browser, exit-confirm and homepage entries, hides some of them based on platform flags
 * and the API level, and routes clicks to sub-screens or activities. onPreferenceChange always
 * returns false, so the framework never stores a new value itself; each case writes through
 * BrowserSettings and updates the summary. The homepage list has three modes (default, native,
 * other) that getHomepageMode derives from the stored URL. "other" opens a URL dialog whose
 * buttons and dismissal reset the list to the real mode. onPause dismisses all open dialogs.
 */
package com.zalvilor.android.browser.preferences;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvilor.android.browser.BrowserSettings;
import com.zalvilor.android.browser.R;
import com.zalvilor.android.browser.UrlUtils;
import com.zalvilor.android.browser.activity.SetDefectBrowserActivity;
import com.zalvilor.android.browser.analytics.BrowserAnalytics;
import com.zalvilor.android.browser.search.SearchEnginePreference;
import com.zalvilor.android.browser.util.DefaultBrowserSetUtils;
import com.zalvilor.android.browser.util.InputMethodUtils;
import com.zalvilor.android.browser.util.PlfUtils;
import com.zalvilor.android.browser.util.ToastUtil;
import com.zalvilor.android.browser.widget.BrowserDialog;

import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class SettingsPreferenecesFragment extends BasePreferenceFragment
        implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

    /**
     * Default-browser states set by updateDefaultBrowserState and read by
     * openDefaultBrowserScreen; used only on the API 23 and lower path.
     */
    private static final int STATE_NOT_DEFAULT = 0;
    private static final int STATE_DEFAULT_SELF = 1;
    private static final int STATE_OTHER_BROWSER = 2;

    private int defaultBrowserState = STATE_NOT_DEFAULT;

    private BrowserSettings browserSettings;
    private BrowserListPreference searchEnginePref;
    private BrowserListPreference homepagePref;
    private BrowserDialog homepageDialog;
    private BrowserMultiselectListPreference clearDataPref;
    private BrowserDialogPreference resetPref;

    private static final String VALUE_DEFAULT = "default";
    private static final String VALUE_OTHER = "other";
    private static final String VALUE_NATIVE = "native";

    /**
     * Chooses the default-browser UI: above API 23 a click entry that opens an activity, otherwise
     * the "default_browser" switch.
     */
    private int sdkVersion;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sdkVersion = Build.VERSION.SDK_INT;
        addPreferencesFromResource(R.xml.settings_preferences);
        initPreferences();
    }

    private void initPreferences() {
        browserSettings = BrowserSettings.getInstance();

        searchEnginePref = (BrowserListPreference) findPreference(
                "search_engine");
        // Not persisted by the framework; onPreferenceChange writes the value into
        // BrowserSettings' preferences.
        searchEnginePref.setPersistent(false);
        // Quotes are stripped from the platform value before the compare; "Latin" narrows the
        // choices to the single value "google".
        String currentEngine = PlfUtils.getString(getActivity(), "def_browser_searchEngine").replaceAll("\"","");
        String[] entryValues = null;
        if("Latin".equals(currentEngine)){
            entryValues = new String[1];
            entryValues[0] = "google";
        }else{
            entryValues = getActivity().getResources().getStringArray(R.array.search_engines);
        }
        // Entries and values stay index-aligned, since each display name is looked up from the
        // value at the same index.
        String[] displayNames = toDisplayNames(entryValues);
        searchEnginePref.setEntries(displayNames);
        searchEnginePref.setEntryValues(entryValues);
        SearchEnginePreference searchEnginePreference = SearchEnginePreference.getInstance(getActivity());
        searchEnginePref.setSummary(searchEnginePreference.getCurrentEngineName());

        String searchEngineName = browserSettings.getSearchEngineName();
        searchEnginePref.setValue(searchEngineName);
        searchEnginePref.setOnPreferenceChangeListener(this);

        // Removed from the screen when the platform flag is off, but still configured above and
        // still dismissed in onPause.
        if(!PlfUtils.getBoolean(getActivity(), "def_browser_searchEngine_display")){
            getPreferenceScreen().removePreference(searchEnginePref);
        }

        clearDataPref = (BrowserMultiselectListPreference) findPreference(
                "privacy_clear_data");
        // Stored items are mapped to entry values first, see loadClearDataSelection.
        clearDataPref.setSelectedValues(loadClearDataSelection());
        clearDataPref.setOnPreferenceChangeListener(this);

        findPreference("privacy_security").setOnPreferenceClickListener(this);
        findPreference("web_browsing").setOnPreferenceClickListener(this);
        findPreference("advanced").setOnPreferenceClickListener(this);

        // Each branch removes the other default-browser entry, so at most one stays, and none when
        // setting a default browser is not possible.
        if (sdkVersion > 23) {
            Preference newPreference = findPreference("default_browser_new");

            if (!DefaultBrowserSetUtils.isDefaultBrowserSettable(getActivity())) {
                getPreferenceScreen().removePreference(newPreference);
            } else {
                newPreference.setOnPreferenceClickListener(this);
            }
            Preference oldPreference = findPreference("default_browser");
            getPreferenceScreen().removePreference(oldPreference);
        } else{
            Preference oldPreference = findPreference("default_browser");
            if (!DefaultBrowserSetUtils.isDefaultBrowserSettable(getActivity())) {
                getPreferenceScreen().removePreference(oldPreference);
            } else {
                // The old entry uses a change listener: toggling the switch opens a screen instead
                // of storing the state.
                oldPreference.setOnPreferenceChangeListener(this);
            }
            Preference newPreference = findPreference("default_browser_new");
            getPreferenceScreen().removePreference(newPreference);
        }

        // The exit-confirm entry is shown only when the platform flag is on.
        Preference preference = findPreference("confirm_on_exit");
        if(!PlfUtils.getBoolean(getActivity(), "def_browser_show_exit_dialog")){
            getPreferenceScreen().removePreference(preference);
        }

        findPreference("app_name").setOnPreferenceClickListener(this);
        findPreference("feedback").setOnPreferenceClickListener(this);

        resetPref = (BrowserDialogPreference) findPreference(
                "reset_default_preferences");
        resetPref.setOnPreferenceChangeListener(this);

        homepagePref = (BrowserListPreference) findPreference(
                "homepage_picker");
        homepagePref.setPersistent(false);
        String defaultHomepage = BrowserSettings.getDefaultHomePage(getActivity());

        // Without a default homepage, the first choice is dropped from the list
        if(TextUtils.isEmpty(defaultHomepage)){

            String[] homepageValues = getActivity().getResources().
                    getStringArray(R.array.pref_homepage_values);
            // Values and labels are trimmed alike so they stay aligned, e.g. a 3-item array
            // becomes a 2-item array holding items 1 and 2.
            String[] destValues = new String[homepageValues.length - 1];
            for (int i = 1; i < homepageValues.length; i++) {
                destValues[i - 1] = homepageValues[i];
            }
            homepagePref.setEntryValues(destValues);

            String[] choices = getActivity().getResources().
                    getStringArray(R.array.pref_homepage_choices);
            String[] destChoices = new String[choices.length - 1];
            for (int i = 1; i < choices.length; i++) {
                destChoices[i - 1] = choices[i];
            }
            homepagePref.setEntries(destChoices);
        }
        // The selected item comes from the stored homepage, not from a saved list value.
        homepagePref.setValue(getHomepageMode());
        updateHomepageSummary(homepagePref);
        homepagePref.setOnPreferenceChangeListener(this);
    }

    /**
     * Marks the switch as on only when this app's package resolves as the default; the package
     * "android" counts as no default. The null check covers the switch being removed from the
     * screen.
     */
    private void updateDefaultBrowserState() {
        final Activity activity = getActivity();
        final BrowserSwitchPreference defaultBrowserPref = (BrowserSwitchPreference) findPreference(
                "default_browser");
        if (defaultBrowserPref != null) {
            ResolveInfo resolveInfo = DefaultBrowserSetUtils.getDefaultBrowserInfo(activity);
            final String defaultPackage = resolveInfo.activityInfo.packageName;

            if ("android".equals(defaultPackage)) {
                defaultBrowserState = STATE_NOT_DEFAULT;
                defaultBrowserPref.setChecked(false);
            } else if (TextUtils.equals(defaultPackage, activity.getPackageName())) {
                defaultBrowserState = STATE_DEFAULT_SELF;
                defaultBrowserPref.setChecked(true);
            } else {
                defaultBrowserState = STATE_OTHER_BROWSER;
                defaultBrowserPref.setChecked(false);
            }
        }
    }

    @Override
    public void onPause() {
        // Closes every preference dialog and the homepage dialog, so none stays open while the
        // fragment is paused.
        searchEnginePref.dismissDialog();
        homepagePref.dismissDialog();
        if (homepageDialog != null) {
            homepageDialog.dismiss();
        }
        clearDataPref.dismissDialog();
        resetPref.dismissDialog();
        super.onPause();
    }

    private String[] toDisplayNames(String[] entries) {
        String[] names = new String[entries.length];
        for (int i = 0; i < entries.length; i++) {
            names[i] = SearchEnginePreference.getDisplayName(getActivity(), entries[i]);
        }
        return names;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateTitle(getActivity().getTitle().toString());

        // Re-read on each resume, since the default browser can be changed in another screen while
        // this one is paused.
        if (sdkVersion <= 23) {
            updateDefaultBrowserState();
        }
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {

        // Routes by key to a sub-fragment or activity after logging an analytics event; returning
        // false leaves default click handling.
        switch (preference.getKey()) {

            case "web_browsing":
                BrowserAnalytics.sendEvent("setting_events", "webbrowsing");
                openFragment(new WebBrowsingPreferencesFragment());
                break;
            case "privacy_security":
                BrowserAnalytics.sendEvent("setting_events", "privacysecurity");
                openFragment(new PrivacySecurityPreferencesFragment());
                break;
            case "advanced":
                BrowserAnalytics.sendEvent("setting_events", "advanced");
                openFragment(new AdvancedPreferencesFragment());
                break;
            case "default_browser_new":
                BrowserAnalytics.sendEvent("setting_events", "defaultbrowser");
                Intent intent = new Intent();
                // Above API 23 the default browser is set in a separate activity.
                intent.setClass(getActivity(), SetDefectBrowserActivity.class);
                startActivity(intent);
                break;

            case "app_name":
                BrowserAnalytics.sendEvent("setting_events", "about");
                openFragment(new AboutFragment());
                break;
            case "feedback":
                BrowserAnalytics.sendEvent("setting_events", "feedback");
                openFragment(new FeedBackFragment());
                break;
        }
        return false;
    }


    private void openDefaultBrowserScreen() {
        Activity activity = getActivity();
        // No default opens the set screen; any default, this app or another, opens the clear
        // screen for the current default's resolve info.
        switch (defaultBrowserState) {
            case STATE_NOT_DEFAULT:
                openFragment(SetDefaultBrowserFragment.newInstance());
                break;
            case STATE_DEFAULT_SELF:
            case STATE_OTHER_BROWSER:
                ResolveInfo resolveInfo = DefaultBrowserSetUtils.getDefaultBrowserInfo(activity);
                openFragment(ClearDefaultBrowserFragment.newInstance(resolveInfo));
                break;
        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        switch (preference.getKey()) {
            case "search_engine":
                BrowserAnalytics.sendEventWithParam("searchengineswitch_events", "status", (String) newValue);
                preference.setSummary(SearchEnginePreference.getDisplayName(getActivity(), (String) newValue));
                // Saved by hand and set on the list, because the false return keeps the framework
                // from doing either.
                browserSettings.getPreferences().edit().putString("search_engine", (String) newValue).apply();
                ((ListPreference) preference).setValue((String) newValue);
                break;

            case "reset_default_preferences":
                BrowserAnalytics.sendEvent("setting_events", "resetdefault");
                // Night mode is read before the reset so the result Intent carries the previous
                // value; the activity then finishes with RESULT_OK and the key as EXTRA_TEXT.
                boolean night = browserSettings.isNightMode();
                browserSettings.resetDefaultPreferences();
                Intent intent = new Intent();
                intent.putExtra(Intent.EXTRA_TEXT, preference.getKey());
                intent.putExtra("night_mode", night);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();

                break;
            case "privacy_clear_data":
                BrowserAnalytics.sendEvent("setting_events", "cleardata");
                // newValue is the Set of checked entry values.
                saveClearData(preference, newValue);
                break;

                case "default_browser":
                    BrowserAnalytics.sendEvent("setting_events", "defaultbrowser");
                    openDefaultBrowserScreen();
                    break;

            case "homepage_picker": {
                // "default" stores the default URL, "native" stores the fixed native URL, and
                // "other" defers to the dialog, which stores the URL on confirm.
                if (VALUE_DEFAULT.equals(newValue)) {
                    browserSettings.setHomePage(BrowserSettings.getDefaultHomePage(getActivity()));
                    updateHomepageSummary((ListPreference) preference);
                } else if (VALUE_OTHER.equals(newValue)) {
                        showHomepageDialog((ListPreference) preference);
                } else if (VALUE_NATIVE.equals(newValue)) {
                    browserSettings.setHomePage("hawk-native://homepage");
                    updateHomepageSummary((ListPreference) preference);

                }
                break;
            }
        }
        return false;
    }

    /**
     * Stored items may be indexes: each numeric one that is in range maps to its entry value, e.g.
     * "0" becomes entryValues[0], and out-of-range ones are skipped. If any item is not a number,
     * the stored set is returned unchanged.
     */
    private Set<String> loadClearDataSelection() {
        Set<String> values = browserSettings.getClearDataItems();
        Set<String> selection = new HashSet<String>();
        for (String value : values) {
            try {
                int selectedIndex = Integer.parseInt(value);
                if (selectedIndex >= 0 && selectedIndex < clearDataPref.getEntries().length) {
                    selection.add(clearDataPref.getEntryValues()[selectedIndex].toString());
                }
            } catch (Exception e) {
                selection = values;
                break;
            }
        }
        return selection;
    }

    private void saveClearData(Preference preference, Object newValue) {
        // Unchecked cast; the multi-select preference passes its checked values as a Set of
        // strings.
        Set<String> values = (Set<String>) newValue;
        browserSettings.setClearDataItems(values);
        ToastUtil.show(getActivity(), getActivity().getText(R.string.clear_data_success).toString());
    }

    void showHomepageDialog(ListPreference preference) {
        String defaultHomepage = BrowserSettings.getDefaultHomePage(getActivity());
        String curront = browserSettings.getHomePage();
        final EditText input = new EditText(getActivity(), null);
        input.setInputType(InputType.TYPE_TEXT_VARIATION_URI |
                InputType.TYPE_TEXT_FLAG_MULTI_LINE |
                InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        // The field is prefilled only with a custom homepage; the default and native URLs leave it
        // blank.
        input.setText(TextUtils.equals(defaultHomepage, curront) || TextUtils.equals("hawk-native://homepage", curront)
                ? null : browserSettings.getHomePage());
        input.setSelectAllOnFocus(true);
        input.setSingleLine(true);
        input.setFocusable(true);
        input.requestFocus();
        input.setImeActionLabel(null, EditorInfo.IME_ACTION_DONE);

        homepageDialog = new BrowserDialog(getActivity()) {
            @Override
            public void onPositiveClick() {
                super.onPositiveClick();
                String text = input.getText().toString().trim();
                // Empty input keeps the current homepage and resets the list to its mode; other
                // text is normalized by UrlUtils before it is stored.
                if (TextUtils.isEmpty(text)) {
                    browserSettings.setHomePage(browserSettings.getHomePage());
                    updateHomepageSummary(preference);
                    preference.setValue(getHomepageMode());
                } else {
                    String newHomepage = UrlUtils.normalizeUrl(text, false);
                    browserSettings.setHomePage(newHomepage);
                    preference.setValue(getHomepageMode());
                    updateHomepageSummary(preference);
                }
            }

            @Override
            public void onNegativeClick() {
                super.onNegativeClick();
                // The list already shows "other" from the pick, so cancel and dismiss reset it to
                // the mode of the stored homepage.
                preference.setValue(getHomepageMode());
            }

            @Override
            public void dismiss() {
                preference.setValue(getHomepageMode());
                super.dismiss();
            }
        };
        homepageDialog.setCustomView(input);
        homepageDialog.setDialogTitle(R.string.pref_set_homepage_to)
                .setNegativeButton(R.string.cancel)
                .setPositiveButton(R.string.ok)
                .show();
        bindHomepageInput(input);
        // Daemon timer that fires once after 200 ms and cancels itself, then shows the keyboard
        // for the focused input.
        final Timer timer = new Timer(true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                InputMethodUtils.showSoftInput(getActivity());
            }
        }, 200);
    }

    private void bindHomepageInput(final EditText input) {
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done with empty text confirms, which keeps the current homepage; non-empty text
                // confirms only if it matches Patterns.WEB_URL. Done is consumed either way.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String text = input.getText().toString();
                    if (TextUtils.isEmpty(text)) {
                        homepageDialog.onPositiveClick();
                    } else {
                        if (Patterns.WEB_URL.matcher(text).matches()) {
                            homepageDialog.onPositiveClick();
                        }
                    }
                    return true;
                }
                return false;
            }
        });
        // The positive button starts enabled only when the field is prefilled; after edits it is
        // enabled only for text that matches WEB_URL.
        homepageDialog.getPositiveButton().setEnabled(!TextUtils.isEmpty(input.getText()));
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                if (!TextUtils.isEmpty(text)) {
                    homepageDialog.getPositiveButton().setEnabled(Patterns.WEB_URL.matcher(text).matches());
                } else {
                    homepageDialog.getPositiveButton().setEnabled(false);
                }
            }
        });
    }

    /**
     * Maps the stored URL to a list value: equal to the default gives "default", the native URL
     * gives "native", anything else gives "other".
     */
    private String getHomepageMode() {
        String homepage = browserSettings.getHomePage();
        String defaultHomepage = BrowserSettings.getDefaultHomePage(getActivity());
        if (TextUtils.equals(defaultHomepage, homepage)) {
            return VALUE_DEFAULT;
        } else if (TextUtils.equals("hawk-native://homepage", homepage)) {
            return VALUE_NATIVE;
        } else {
            return VALUE_OTHER;
        }

    }

    /**
     * The summary is the list label for an empty or default URL, the label for the native URL, or
     * else the raw URL. If a label is not found, the URL stays; an empty result leaves the summary
     * unchanged.
     */
    private void updateHomepageSummary(ListPreference pref) {
        String summary = browserSettings.getHomePage();
        String defaultHomepageSummary = BrowserSettings.getDefaultHomePage(getActivity());
        CharSequence[] entries = pref.getEntries();
        if (entries == null || entries.length < 1) {
            return;
        }
        try {
            if (TextUtils.isEmpty(summary) || TextUtils.equals(defaultHomepageSummary, summary)) {
                int defaultHomepagePrefIndex = pref.findIndexOfValue(VALUE_DEFAULT);
                if (defaultHomepagePrefIndex >= 0 && defaultHomepagePrefIndex < entries.length) {
                    summary = pref.getEntries()[defaultHomepagePrefIndex].toString();
                }
            } else if (TextUtils.equals("hawk-native://homepage", summary)) {
                int defaultHomepagePrefIndex = pref.findIndexOfValue(VALUE_NATIVE);
                if (defaultHomepagePrefIndex >= 0 && defaultHomepagePrefIndex < entries.length) {
                    summary = pref.getEntries()[defaultHomepagePrefIndex].toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(summary)) {
            pref.setSummary(summary);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
