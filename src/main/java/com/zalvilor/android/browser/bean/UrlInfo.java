package com.zalvilor.android.browser.bean;

/**
 * One row of the URL suggestion list: a visited URL, or (header) the typed text to search for.
 */
public class UrlInfo {

    private final long id;
    private final String displayname;
    private final boolean header;

    public UrlInfo(long id, String displayname, boolean header) {
        this.id = id;
        this.displayname = displayname;
        this.header = header;
    }

    public long getId() {
        return id;
    }

    public String getDisplayname() {
        return displayname;
    }

    public boolean isHeader() {
        return header;
    }
}
