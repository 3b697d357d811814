/*
 * An immutable pair of a config key and its text value, as returned by an XmlParser and collected
 * by XmlLoader.
 */
package com.ralsadex.clean.plugin.config.info;

/**
 * One config key with its text value.
 */
public class Entry {
    private final String key;
    private final String value;

    public Entry(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
