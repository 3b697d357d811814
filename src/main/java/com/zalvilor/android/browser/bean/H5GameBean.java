package com.zalvilor.android.browser.bean;

/**
 * The H5 game page the server offers (api/advertising/list), opened by the menu's game item.
 */
public class H5GameBean {

    public String title;
    public String url;
}
