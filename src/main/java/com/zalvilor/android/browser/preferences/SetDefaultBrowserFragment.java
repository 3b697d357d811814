/*
 * A settings page built in code with a tip line and one button. The button passes a fixed page
 * address and the current activity to DefaultBrowserSetUtils.openSettingsUrl. newInstance takes no
 * arguments, so the fragment holds no state of its own.
 */
package com.zalvilor.android.browser.preferences;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvilor.android.browser.R;
import com.zalvilor.android.browser.util.DefaultBrowserSetUtils;

/**
 * No default browser is chosen: the button opens a link through the system, whose chooser lets
 * the user pick this browser "Always".
 */
public class SetDefaultBrowserFragment extends BasePreferenceFragment {

    public static SetDefaultBrowserFragment newInstance() {
        return new SetDefaultBrowserFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(getActivity());
        text.setText(R.string.set_default_browser_tip);
        Button button = new Button(getActivity());
        button.setText(R.string.set_default_browser);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getActivity is read when the button is clicked, while the fragment is attached
                // and showing.
                DefaultBrowserSetUtils.openSettingsUrl(getActivity(), "http://browser.example/about/defaultbrowser.html");
            }
        });
        layout.addView(text);
        layout.addView(button);
        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, so the shared title bar shows this page again after Back from
        // a sub-page or a return from the system chooser.
        updateTitle(getString(R.string.set_default_browser));
    }
}
