package com.ralsadex.ad.remoteconfig.info;

/**
 * One ad switch: its key and whether it is on.
 */
public class Entry {
    private final String key;
    private final boolean value;

    public Entry(String key, boolean value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public boolean getValue() {
        return value;
    }
}
