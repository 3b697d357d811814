/*
 * Sample adapter that gives each String row the item_download layout and labels it "item" plus its
 * one-based position, over one of three background colors. The string value itself is not used.
 */
package com.zalvilor.android.browser.news.taboola;

import android.content.Context;

import com.zalvilor.android.browser.R;

import java.util.List;

public class TypeAdapter extends CommonBaseAdapter<String> {

    public TypeAdapter(Context context, List<String> initData, boolean hasLoadMore) {
        super(context, initData, hasLoadMore);
    }

    private int[]colors = new int[]{0x33FF0000, 0x3300FF00, 0x330000FF};

    @Override
    protected void bindData(ViewHolder holder, String itemData, int position) {
        // position % 3 cycles through the three colors; for example, position 4 uses the second.
        holder.setBackgroundColor(R.id.download_apk_name, colors[position%3]);
        holder.setText(R.id.download_apk_name,"item"+(position+1));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_download;
    }
}
