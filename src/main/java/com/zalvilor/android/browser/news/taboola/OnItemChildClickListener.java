/*
 * Callback for a tap on a registered child view inside a data row.
 */
package com.zalvilor.android.browser.news.taboola;

public interface OnItemChildClickListener<T> {
    void onItemChildClick(ViewHolder viewHolder, T itemData, int position);
}
