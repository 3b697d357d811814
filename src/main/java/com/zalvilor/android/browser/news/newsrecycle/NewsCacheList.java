/*
 * Groups a list of News with a long time and an int offset.
 */
package com.zalvilor.android.browser.news.newsrecycle;

import java.util.List;

public class NewsCacheList {
    public List<News> newsList;
    public long time;
    public int offset;
}
