/*
 * Holds the height, width and url of a news item's main image.
 */
package com.zalvilor.android.browser.news.newsrecycle;

class MainImage {
    //尺寸
    public int height;
    public int width;
    //地址
    public String url;
}
