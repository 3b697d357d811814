/*
 * Builds one process-wide list of SearchEngine objects from four parallel resource arrays, read by
 * the same index, and resolves engine names against that list. getInstance creates it lazily from
 * the application context. getEngine falls back to the first entry, so getCurrentEngineName and
 * getDisplayName always return some label, as long as the arrays are not empty.
 */
package com.zalvilor.android.browser.search;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;

import com.zalvilor.android.browser.BrowserSettings;
import com.zalvilor.android.browser.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The search engines this build offers (arrays search_engines, search_engine_labels,
 * search_engine_urls, search_engine_icons) and the one selected in the settings.
 */
public class SearchEnginePreference {

    /**
     * Created once, under the class lock, in getInstance.
     */
    private static SearchEnginePreference instance;
    private final List<SearchEngine> engines = new ArrayList<>();

    private SearchEnginePreference(Context context) {
        Resources res = context.getResources();
        String[] names = res.getStringArray(R.array.search_engines);
        String[] labels = res.getStringArray(R.array.search_engine_labels);
        String[] urls = res.getStringArray(R.array.search_engine_urls);
        TypedArray icons = res.obtainTypedArray(R.array.search_engine_icons);
        // names sets the count, so labels, urls and icons need at least as many entries or
        // indexing throws.
        for (int i = 0; i < names.length; i++) {
            // An icon entry that is not a resource gives id 0.
            engines.add(new SearchEngine(names[i], labels[i], urls[i], icons.getResourceId(i, 0)));
        }
        // A TypedArray must be recycled once it has been read.
        icons.recycle();
    }

    public static synchronized SearchEnginePreference getInstance(Context context) {
        if (instance == null) {
            // Uses the application context, so the singleton does not keep an activity alive.
            instance = new SearchEnginePreference(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns the shared list itself, so a caller that changes it changes it for everyone.
     */
    public List<SearchEngine> getEngines() {
        return engines;
    }

    /** The engine called name; an unknown name gives the first (default) engine. */
    public SearchEngine getEngine(String name) {
        for (SearchEngine engine : engines) {
            if (engine.getName().equals(name)) {
                return engine;
            }
        }
        // A null name also ends up here, since equals(null) is false; with no engines configured,
        // get(0) throws.
        return engines.get(0);
    }

    /** The label of the selected engine. */
    public String getCurrentEngineName() {
        return getEngine(BrowserSettings.getInstance().getSearchEngineName()).getLabel();
    }

    public static String getDisplayName(Context context, String name) {
        return getInstance(context).getEngine(name).getLabel();
    }
}
