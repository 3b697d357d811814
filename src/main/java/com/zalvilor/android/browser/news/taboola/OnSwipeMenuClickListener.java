/*
 * Callback for a tap on a menu view in a row's second child.
 */
package com.zalvilor.android.browser.news.taboola;

public interface OnSwipeMenuClickListener<T> {
    void onSwipeMenuClick(ViewHolder viewHolder, T itemData, int position);
}
