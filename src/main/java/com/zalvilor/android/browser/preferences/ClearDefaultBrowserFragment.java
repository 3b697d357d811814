/*
 * A settings page built in code that names the browser currently set as default and offers a
 * button leading to that app's system details screen. The browser arrives as a ResolveInfo that
 * newInstance places in the fragment arguments. Create the fragment only through newInstance: with
 * the plain constructor, getArguments returns null and onCreateView fails.
 */
package com.zalvilor.android.browser.preferences;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvilor.android.browser.R;

/**
 * Shows the current default browser; the button opens its app details, where its defaults are
 * cleared.
 */
public class ClearDefaultBrowserFragment extends BasePreferenceFragment {

    private static final String ARG_RESOLVE_INFO = "resolve_info";

    /**
     * A Bundle in the arguments survives when the system re-creates the fragment, which a
     * constructor parameter would not.
     */
    public static ClearDefaultBrowserFragment newInstance(ResolveInfo resolveInfo) {
        ClearDefaultBrowserFragment fragment = new ClearDefaultBrowserFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_RESOLVE_INFO, resolveInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The label is looked up through the package manager each time the view is built.
        final ResolveInfo info = getArguments().getParcelable(ARG_RESOLVE_INFO);
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(getActivity());
        text.setText(getString(R.string.current_default_browser, info.loadLabel(getActivity().getPackageManager())));
        Button button = new Button(getActivity());
        button.setText(R.string.clear_default_browser);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_APPLICATION_DETAILS_SETTINGS needs a "package:" URI that names the app,
                // here the default browser's package name.
                startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.parse("package:" + info.activityInfo.packageName)));
            }
        });
        layout.addView(text);
        layout.addView(button);
        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, so the title bar is set again after returning from the system
        // screen.
        updateTitle(getString(R.string.clear_default_browser));
    }
}
