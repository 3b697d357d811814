/*
 * Fills a grid with bookmark shortcuts, each an icon and a title, using BaseAdapter's view
 * recycling. getView inflates a cell once, keeps its child views in a ViewHolder stored as the
 * cell's tag, and on every call resets the icon. It then shows either the bookmark's bitmap on a
 * background generated from that bitmap, or a default icon derived from the bookmark's URL.
 */
package com.zalvilor.android.browser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvilor.android.browser.BrowserBookmarksItem;
import com.zalvilor.android.browser.R;
import com.zalvilor.android.browser.util.ImageBackgroundGenerator;
import com.zalvilor.android.browser.view.RoundImageView;

import java.util.List;

public class ShortCutGridAdapter extends BaseAdapter implements View.OnClickListener {


    /**
     * Kept by reference; getCount does not check for null, so a non-null list is required.
     */
    private List<BrowserBookmarksItem> bookmarkItems;
    private Context context;
    @Override
    public Object getItem(int i) {
        return getBookmarkItem(i);
    }

    private class ViewHolder {
        RoundImageView iconView ;
        private TextView titleView;
    }

    public ShortCutGridAdapter(Context context, List<BrowserBookmarksItem> list) {
        this.bookmarkItems = list;
        this.context = context;
    }
    @Override
    public int getCount() {
        return bookmarkItems.size();
    }


    public BrowserBookmarksItem getBookmarkItem(int position) {
        return bookmarkItems.get(position);
    }

    @Override
    public long getItemId(int i) {
        // The position is also used as the id, so ids do not stay stable when the list changes.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        ViewHolder viewHolder;
        // A null view means there is nothing to recycle; otherwise the tag set below already holds
        // the ViewHolder.
        if (view == null) {
            viewHolder = new ViewHolder();
            // The view is inflated with no parent, so layout params from the item layout's root
            // element are not applied.
            view = LayoutInflater.from(context).inflate(R.layout.shortcut_gridview_item, null);
            viewHolder.iconView = (RoundImageView) view.findViewById(R.id.shortcut_icon);
            viewHolder.titleView = (TextView) view.findViewById(R.id.shortcut_title);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        BrowserBookmarksItem item = getBookmarkItem(position);
        viewHolder.iconView.setBackgroundBg(context.getResources().getColor(R.color.snap_item_backgroud));

        // Clears the bitmap first, so a recycled cell does not keep showing the previous
        // bookmark's icon.
        viewHolder.iconView.setImageBitmap(null);
        // A bookmark without an icon gets a default drawn from its URL; one with a bitmap gets a
        // background generated from that bitmap.
        if (item != null && item.icon == null) {
            viewHolder.iconView.setDefaultIconByUrl(item.url);
        } else {
            viewHolder.iconView.setRoundBg(ImageBackgroundGenerator.generate(item.icon));
            viewHolder.iconView.setImageBitmap(item.icon);
        }

        // The title is read from the list again rather than from item; both refer to the same
        // position.
        viewHolder.titleView.setText(getBookmarkItem(position).title);
        return view;
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }
}
