package com.zalvilor.android.browser.bean;

/**
 * One hot site of the strip above the keyboard (server list api/v2/menu/list).
 */
public class SiteBean {

    private String searchKey;
    private String iconUrl;

    public String getSearchKey() {
        return searchKey;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
