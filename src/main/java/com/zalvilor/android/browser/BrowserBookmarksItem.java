package com.zalvilor.android.browser;

import android.graphics.Bitmap;

/** One bookmark as a shortcut cell shows it: its icon (may be null), title and URL. */
public class BrowserBookmarksItem {
    public Bitmap icon;
    public String title;
    public String url;
}
