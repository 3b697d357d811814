/*
 * Pairs a page of News content with an int totalItems count.
 */
package com.zalvilor.android.browser.news.newsrecycle;

import java.util.List;

public class NewsListResult {
    public List<News> content;
    public int totalItems;
}
