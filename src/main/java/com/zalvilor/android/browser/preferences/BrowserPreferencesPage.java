package com.zalvilor.android.browser.preferences;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.View;

import com.zalvilor.android.browser.R;
import com.zalvilor.android.browser.activity.SetDefectBrowserActivity;
import com.zalvilor.android.browser.manager.DefaultBrowserGuideManager;
import com.zalvilor.android.browser.util.PermissionUtil;

/**
 * The settings screen: a title bar over the settings pages. Started with a page key it opens that
 * page on top of the settings; its result goes to the starting activity.
 */
public class BrowserPreferencesPage extends Activity implements PreferenceFragment.OnPreferenceStartFragmentCallback {

    public static final String EXTRA_PAGE = "page";
    public static final String FEEDBACK_PAGE = "feedback_page";
    /** The menu's font size item opens the text size page. */
    public static final String FONT_SIZE_PAGE = "font_size_page";

    private PermissionUtil.PermissionRequestObject permissionRequest;

    public static void start(Activity activity, String page, int requestCode) {
        activity.startActivityForResult(new Intent(activity, BrowserPreferencesPage.class)
                .putExtra(EXTRA_PAGE, page), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preferences);
        findViewById(R.id.actionbar_left_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.preference_container, new SettingsPreferenecesFragment()).commit();
            String page = getIntent().getStringExtra(EXTRA_PAGE);
            if (FEEDBACK_PAGE.equals(page)) {
                open(new FeedBackFragment());
            } else if (FONT_SIZE_PAGE.equals(page)) {
                open(new FontSizeFragment());
            } else if (DefaultBrowserGuideManager.KEY_START_SET_DEFAULT_ACTIVITY.equals(page)) {
                startActivity(new Intent(this, SetDefectBrowserActivity.class));
            }
        }
    }

    /** Preferences with android:fragment open that page. */
    @Override
    public boolean onPreferenceStartFragment(PreferenceFragment caller, Preference pref) {
        open(Fragment.instantiate(this, pref.getFragment()));
        return true;
    }

    /** Shows page over the current one; Back returns to it. */
    private void open(Fragment page) {
        getFragmentManager().beginTransaction()
                .replace(R.id.preference_container, page).addToBackStack(null).commit();
    }

    /** A download started from these pages asks for storage through this request. */
    public void setPermissionRequest(PermissionUtil.PermissionRequestObject request) {
        permissionRequest = request;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (permissionRequest != null) {
            permissionRequest.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
