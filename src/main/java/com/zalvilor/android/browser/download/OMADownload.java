/*
 * Holds an Activity and string key names such as objectURI, installNotifyURI and nextURL; of
 * these, only the two author keys are public.
 */
package com.zalvilor.android.browser.download;

import android.app.Activity;

public class OMADownload {
    private static final String OBJECT_URI = "objectURI";
    private static final String INSTALL_NOTIFY_URI = "installNotifyURI";
    private static final String NEXT_URL = "nextURL";
    public static final String AUTHOR_USERNAME = "author_username";
    public static final String AUTHOR_PASSWORD = "author_password";
    public Activity activity;

    public OMADownload(Activity activity) {
        this.activity = activity;
    }
}
