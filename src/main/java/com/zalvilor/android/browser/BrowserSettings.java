/*
 * Reads and writes the browser's options in the app's default SharedPreferences, one key per
 * setting, and each getter supplies a default when its key is absent. A single instance is reached
 * through getInstance and built on the application context. Clearing cache and history also
 * reaches open WebViews through the Controller given by setController. Without a Controller,
 * history clearing touches only stored data, and cache clearing goes through a new WebView. The
 * visited-URL history is kept as one newline-joined string, most recent first, capped at 50
 * entries.
 */
package com.zalvilor.android.browser;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.zalvilor.android.browser.app.Browser;
import com.zalvilor.android.browser.search.SearchEngine;
import com.zalvilor.android.browser.search.SearchEnginePreference;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The browser's settings, kept in the default SharedPreferences under the keys the settings
 * screens write, plus the visited-URL history the URL bar suggests from.
 */
public class BrowserSettings {

    public static final String NATIVE_HOMEPAGE = "hawk-native://homepage";
    /** Index of the desktop user agent in the user_agent list. */
    public static final int USER_AGENT_DESKTOP = 3;
    private static final String KEY_HISTORY = "browser_history";
    private static final int MAX_HISTORY = 50;

    private static BrowserSettings instance;
    private final Context context;
    private final SharedPreferences prefs;
    private Controller controller;

    private BrowserSettings(Context context) {
        this.context = context;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static synchronized BrowserSettings getInstance() {
        // Built again only when the Application changes (a new one per Robolectric test).
        if (instance == null || instance.context != Browser.applicationContext) {
            instance = new BrowserSettings(Browser.applicationContext);
        }
        return instance;
    }

    public static String getDefaultHomePage(Context context) {
        return context.getString(R.string.default_homepage);
    }

    void setController(Controller controller) {
        this.controller = controller;
    }

    public SharedPreferences getPreferences() {
        return prefs;
    }

    public String getHomePage() {
        // Falls back to the default_homepage string resource when no home page was saved.
        return prefs.getString("homepage", getDefaultHomePage(context));
    }

    public void setHomePage(String url) {
        prefs.edit().putString("homepage", url).apply();
    }

    public boolean isHomePageSet() {
        // True once any value is stored under homepage, even one equal to the default;
        // resetDefaultPreferences makes it false again.
        return prefs.contains("homepage");
    }

    public String getSearchEngineName() {
        return prefs.getString("search_engine", SearchEngine.GOOGLE);
    }

    public SearchEngine getSearchEngine() {
        // The stored engine name, SearchEngine.GOOGLE when unset, is looked up through
        // SearchEnginePreference.
        return SearchEnginePreference.getInstance(context).getEngine(getSearchEngineName());
    }

    /** Index into the user_agent list (stored as text by its ListPreference); 3 is desktop. */
    public int getUserAgent() {
        // An unset key gives the text "0", which parses to 0.
        return Integer.parseInt(prefs.getString("user_agent", "0"));
    }

    public boolean isJavaScriptEnabled() {
        return prefs.getBoolean("enable_javascript", true);
    }

    public boolean isLoadImagesEnabled() {
        return prefs.getBoolean("load_images", true);
    }

    public boolean isBoostEnabled() {
        return prefs.getBoolean("pref_boost", true);
    }

    public boolean isNightMode() {
        return prefs.getBoolean("night_mode", false);
    }

    public boolean useFullscreen() {
        return prefs.getBoolean("fullscreen", false);
    }

    public int getAdBlockCount() {
        return prefs.getInt("ad_block_count", 0);
    }

    public void setAdBlockEnabled(boolean enabled) {
        prefs.edit().putBoolean("ad_block_enabled", enabled).apply();
    }

    public void setDefaultBrowser(boolean isDefault) {
        prefs.edit().putBoolean("default_browser", isDefault).apply();
    }

    public String getDownloadPath() {
        // With no saved path, the public Downloads folder of external storage is used.
        return prefs.getString("download_path",
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath());
    }

    public boolean askOnExit() {
        return prefs.getBoolean("confirm_on_exit", true);
    }

    /** Returns whether the new value was written. */
    public boolean setAskOnExit(boolean ask) {
        // commit writes at once and returns the result, unlike the apply calls elsewhere, which
        // write in the background.
        return prefs.edit().putBoolean("confirm_on_exit", ask).commit();
    }

    public boolean clearCacheOnExit() {
        return prefs.getBoolean("clear_cache_on_exit", false);
    }

    public void setClearCacheOnExit(boolean clear) {
        prefs.edit().putBoolean("clear_cache_on_exit", clear).apply();
    }

    public Set<String> getClearDataItems() {
        // SharedPreferences hands back its own set, which callers must not modify; the empty
        // default is new on each call.
        return prefs.getStringSet("privacy_clear_data", new HashSet<String>());
    }

    /** Stores the chosen items and clears what they name: "cache", "history", "cookies". */
    public void setClearDataItems(Set<String> items) {
        // The choice is saved first, then the clearing runs at once for each item named.
        prefs.edit().putStringSet("privacy_clear_data", items).apply();
        if (items.contains("cache")) {
            clearCache();
        }
        if (items.contains("history")) {
            clearHistory();
        }
        if (items.contains("cookies")) {
            clearCookies();
        }
    }

    public void resetDefaultPreferences() {
        // Removes every key in these preferences, including the history and home page, so all
        // getters fall back to their defaults.
        prefs.edit().clear().apply();
    }

    /** Clears the WebView cache (shared by all tabs) including its disk files. */
    public void clearCache() {
        WebView webView = controller != null ? controller.getCurrentWebView() : null;
        (webView != null ? webView : new WebView(context)).clearCache(true);
    }

    /** Clears the visited-URL list and every tab's back/forward list. */
    public void clearHistory() {
        prefs.edit().remove(KEY_HISTORY).apply();
        // Without a controller, only the stored list is removed.
        if (controller != null) {
            for (Tab tab : controller.getTabList()) {
                tab.getWebView().clearHistory();
            }
        }
    }

    public void clearCookies() {
        // Passing null means no callback is told when the removal ends.
        CookieManager.getInstance().removeAllCookies(null);
    }

    /** Visited URLs, most recent first. */
    public List<String> getHistory() {
        String history = prefs.getString(KEY_HISTORY, "");
        // A missing or empty value gives an empty list; the result is a mutable ArrayList, so
        // addHistory can edit it.
        return TextUtils.isEmpty(history) ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(history.split("\n")));
    }

    public void addHistory(String url) {
        List<String> history = getHistory();
        // Example: [a, b, c] with b added becomes [b, a, c]; adding a new URL to 50 entries makes
        // 51, and the sublist drops the oldest, leaving 50.
        history.remove(url);
        history.add(0, url);
        prefs.edit().putString(KEY_HISTORY, TextUtils.join("\n", history.subList(0, Math.min(MAX_HISTORY, history.size())))).apply();
    }
}
