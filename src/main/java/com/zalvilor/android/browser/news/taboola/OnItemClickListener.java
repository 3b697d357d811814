/*
 * Callback for a tap on a whole data row, with its item.
 */
package com.zalvilor.android.browser.news.taboola;

public interface OnItemClickListener<T> {
    void onItemClick(ViewHolder viewHolder, T itemData, int position);
}
