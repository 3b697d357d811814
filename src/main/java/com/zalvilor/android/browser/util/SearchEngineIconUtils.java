/*
 * Puts the icon resource of the search engine currently chosen in BrowserSettings into the given
 * ImageView.
 */
package com.zalvilor.android.browser.util;

import android.content.Context;
import android.widget.ImageView;

import com.zalvilor.android.browser.BrowserSettings;

/**
 * Shows the selected search engine's icon.
 */
public class SearchEngineIconUtils {

    public static void setSearchEngineIcon(Context context, ImageView imageView) {
        imageView.setImageResource(BrowserSettings.getInstance().getSearchEngine().getIconRes());
    }
}
