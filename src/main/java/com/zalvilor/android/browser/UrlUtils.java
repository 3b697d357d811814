package com.zalvilor.android.browser;

import android.content.Context;
import android.text.TextUtils;
import android.util.Patterns;

import java.util.regex.Pattern;

/**
 * Tells typed text that is a URL from text to search for, and turns either into a URL to load.
 */
public class UrlUtils {

    /** "scheme://...", or a scheme that needs no slashes. */
    private static final Pattern SCHEME_URL = Pattern.compile(
            "(?i)^([a-z][a-z0-9+.\\-]*://\\S+|(about|javascript|data|mailto|tel|market):\\S+)$");

    public static boolean isUrl(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        String input = text.trim();
        return SCHEME_URL.matcher(input).matches() || Patterns.WEB_URL.matcher(input).matches();
    }

    /** Non-empty text that is not a URL. */
    public static boolean isQueryInput(String text) {
        return !TextUtils.isEmpty(text) && !TextUtils.isEmpty(text.trim()) && !isUrl(text);
    }

    /** The selected search engine's URL for query. */
    public static String buildQueryUrl(Context context, String query) {
        return BrowserSettings.getInstance().getSearchEngine().getSearchUrl(query.trim());
    }

    /**
     * Trims url and gives it a scheme when it has none: https:// when secure, else http://.
     */
    public static String normalizeUrl(String url, boolean secure) {
        String input = url.trim();
        if (SCHEME_URL.matcher(input).matches()) {
            return input;
        }
        return (secure ? "https://" : "http://") + input;
    }
}
