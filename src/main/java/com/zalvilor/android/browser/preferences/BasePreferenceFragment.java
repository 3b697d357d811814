package com.zalvilor.android.browser.preferences;

import android.app.Fragment;
import android.preference.PreferenceFragment;
import android.widget.TextView;

import com.zalvilor.android.browser.R;

/**
 * A page of BrowserPreferencesPage: it opens sub-pages in the page's container (Back returns) and
 * shows its title in the page's title bar.
 */
public class BasePreferenceFragment extends PreferenceFragment {

    protected void openFragment(Fragment fragment) {
        getFragmentManager().beginTransaction()
                .replace(R.id.preference_container, fragment)
                .addToBackStack(null)
                .commit();
    }

    protected void updateTitle(String title) {
        ((TextView) getActivity().findViewById(R.id.actionbar_title)).setText(title);
    }
}
