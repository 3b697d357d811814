/*
 * Holds one extra image of a news item: offset, height, width and url.
 */
package com.zalvilor.android.browser.news.newsrecycle;

class AdditionalImage {
    //偏移量
    public int offset;
    //尺寸
    public int height;
    public int width;
    //地址
    public String url;
}
