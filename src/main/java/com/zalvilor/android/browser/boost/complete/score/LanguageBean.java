package com.zalvilor.android.browser.boost.complete.score;

/**
 * One key/value entry of a LanguageItem's configuration.
 */
public class LanguageBean {
    private String key;
    private String value;

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return key + "=" + value;
    }
}
