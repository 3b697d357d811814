/*
 * Plain data holder pairing a title with a URL; both fields are public.
 */
package com.zalvilor.android.browser.bean;

public class BookMarksHomeItem {
    public String title;
    public String url;
}
