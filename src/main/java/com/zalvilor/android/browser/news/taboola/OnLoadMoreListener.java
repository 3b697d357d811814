/*
 * Callback that asks for more items; isRetry is true after a failed load is tapped.
 */
package com.zalvilor.android.browser.news.taboola;

public interface OnLoadMoreListener {
    void onLoadMore(boolean isRetry);
}
