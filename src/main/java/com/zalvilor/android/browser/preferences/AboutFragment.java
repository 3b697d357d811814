/*
 * A settings page that shows one centred line of text built from the app's name and version name,
 * and writes its own title into the shared title bar on every resume.
 */
package com.zalvilor.android.browser.preferences;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvilor.android.browser.R;
import com.zalvilor.android.browser.util.AppUtil;

/**
 * The app's name and version.
 */
public class AboutFragment extends BasePreferenceFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView text = new TextView(getActivity());
        text.setGravity(Gravity.CENTER);
        // The about_version format string takes the app name as its first argument and the version
        // name as its second.
        text.setText(getString(R.string.about_version, getString(R.string.app_name),
                AppUtil.getVersionName(getActivity())));
        return text;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateTitle(getString(R.string.pref_about));
    }
}
