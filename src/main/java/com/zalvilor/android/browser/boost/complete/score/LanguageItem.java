package com.zalvilor.android.browser.boost.complete.score;

import com.zalvilor.android.browser.boost.recyclerviewofmutitype.Item;

import java.util.List;

/**
 * A config answer from the server ({"configuration":[{"key":..,"value":..}]}); in the boost
 * result list it also stands for the rate row.
 */
public class LanguageItem implements Item {
    private List<LanguageBean> configuration;

    public List<LanguageBean> getConfiguration() {
        return configuration;
    }

    @Override
    public String toString() {
        return "LanguageItem{configuration=" + configuration + "}";
    }
}
