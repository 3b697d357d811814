package com.zalvilor.android.browser;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Keeps the URLs of the open tabs while the browser runs, so a start after a crash can reopen them.
 * A normal exit (or clearing data) clears the state.
 */
public class CrashRecoveryHandler {

    private static final String KEY_STATE = "crash_recovery_state";
    private static final CrashRecoveryHandler INSTANCE = new CrashRecoveryHandler();

    public static CrashRecoveryHandler getInstance() {
        return INSTANCE;
    }

    public void backupState(List<Tab> tabs) {
        List<String> urls = new ArrayList<>();
        for (Tab tab : tabs) {
            if (tab.isPrivateBrowsingEnabled()) {
                continue;
            }
            String url = tab.getWebView().getUrl();
            if (!TextUtils.isEmpty(url)) {
                urls.add(url);
            }
        }
        BrowserSettings.getInstance().getPreferences().edit().putString(KEY_STATE, TextUtils.join("\n", urls)).apply();
    }

    public List<String> loadState() {
        String state = BrowserSettings.getInstance().getPreferences().getString(KEY_STATE, "");
        return TextUtils.isEmpty(state) ? new ArrayList<String>() : Arrays.asList(state.split("\n"));
    }

    public void clearState() {
        BrowserSettings.getInstance().getPreferences().edit().remove(KEY_STATE).apply();
    }
}
