/*
 * Adds an int quality field to the MainImage size and url.
 */
package com.zalvilor.android.browser.news.newsrecycle;

class MainImageThumbnail extends MainImage{
    public int quality;
}
