package com.zalvilor.android.browser.search;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * A search engine: its name (the value stored under "search_engine"), the label shown for it and
 * its query URL, in which {searchTerms} stands for the encoded query.
 */
public class SearchEngine {

    public static final String GOOGLE = "google";

    private final String name;
    private final String label;
    private final String queryUrl;
    private final int iconRes;

    SearchEngine(String name, String label, String queryUrl, int iconRes) {
        this.name = name;
        this.label = label;
        this.queryUrl = queryUrl;
        this.iconRes = iconRes;
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getSearchUrl(String query) {
        try {
            return queryUrl.replace("{searchTerms}", URLEncoder.encode(query, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
