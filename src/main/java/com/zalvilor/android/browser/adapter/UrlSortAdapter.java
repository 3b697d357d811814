/*
 * Builds the suggestion rows from the BrowserSettings history in filter, shows them in getView,
 * and acts on them in selectUrl and deletePrompt. The id tells the row kinds apart: the header has
 * HEADER_ID, the trailing delete row has PROMPT_ID, and matched URLs count up from 0. The list is
 * replaced, never edited in place, and the swap runs on the main thread, so the ListView never
 * sees it change between getCount and getView.
 */
package com.zalvilor.android.browser.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvilor.android.browser.BrowserSettings;
import com.zalvilor.android.browser.R;
import com.zalvilor.android.browser.bean.UrlInfo;
import com.zalvilor.android.browser.widget.BrowserDelHistoryDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Suggestions under the URL field: the typed text (a header row, searched when tapped), the
 * visited URLs that contain it, and a last row that deletes the input history.
 */
public class UrlSortAdapter extends BaseAdapter {

    /**
     * Negative so they never collide with the history ids, which start at 0.
     */
    private static final long HEADER_ID = -1;
    private static final long PROMPT_ID = -2;

    /** Stored as each row's tag. */
    public static class ViewHolder {
        /**
         * Set only for the PROMPT_ID row, so whoever reads the tag on a click can tell the delete
         * row apart.
         */
        public boolean clickDisabled;
        public UrlInfo urlInfo;
        TextView title;
        View select;
        View delete;
    }

    private final Context context;
    private final View.OnClickListener clickListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private List<UrlInfo> items;

    public UrlSortAdapter(Context context, List<UrlInfo> items, View.OnClickListener clickListener) {
        this.context = context;
        this.items = items != null ? items : new ArrayList<UrlInfo>();
        this.clickListener = clickListener;
    }

    /** Rebuilds the rows for text; may run off the UI thread, the list is swapped on it. */
    public void filter(String text) {
        // text must not be null. A blank key adds no header and, since every string contains the
        // empty string, lists the whole history. Example: " ab " with history abc, xyz, cab gives
        // header ab (-1), abc (0), cab (1) and the delete row (-2).
        String key = text.trim();
        final List<UrlInfo> rows = new ArrayList<>();
        if (!key.isEmpty()) {
            rows.add(new UrlInfo(HEADER_ID, key, true));
        }
        long id = 0;
        for (String url : BrowserSettings.getInstance().getHistory()) {
            if (url.contains(key)) {
                rows.add(new UrlInfo(id++, url, false));
            }
        }
        // id counts matched URLs only, so the delete row appears only when at least one history
        // entry matched; a header alone gets no delete row.
        if (id > 0) {
            rows.add(new UrlInfo(PROMPT_ID, "", false));
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                items = rows;
                notifyDataSetChanged();
            }
        });
    }

    /** Puts the row's URL into the URL field for editing. */
    public void selectUrl(long id) {
        for (UrlInfo info : items) {
            if (info.getId() == id) {
                // Assumes context is the Activity that holds the URL field; any other Context
                // makes the cast throw.
                EditText editText = (EditText) ((Activity) context).findViewById(R.id.et_view_url_search);
                editText.setText(info.getDisplayname());
                editText.setSelection(editText.length());
            }
        }
    }

    /** Asks, then deletes the input history. */
    public void deletePrompt() {
        final BrowserDelHistoryDialog dialog = new BrowserDelHistoryDialog(context);
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BrowserSettings.getInstance().clearHistory();
                // The history is gone, so the rows are emptied directly instead of running filter
                // again.
                items = new ArrayList<>();
                notifyDataSetChanged();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public UrlInfo getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_url_sort, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.url_sort_title);
            holder.select = convertView.findViewById(R.id.url_select);
            holder.delete = convertView.findViewById(R.id.url_search_input_prompt_delete);
            // Listeners are set once per inflated view; the row they act on is found through the
            // holder and the select view's tag, which change on every bind.
            holder.select.setOnClickListener(clickListener);
            holder.delete.setOnClickListener(clickListener);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        UrlInfo info = items.get(position);
        boolean prompt = info.getId() == PROMPT_ID;
        // Row views are reused, so every holder field and visibility is set on each bind; skipping
        // one would carry over the previous row's state.
        holder.urlInfo = info;
        holder.clickDisabled = prompt;
        holder.title.setText(info.getDisplayname());
        holder.title.setVisibility(prompt ? View.GONE : View.VISIBLE);
        holder.select.setVisibility(prompt || info.isHeader() ? View.GONE : View.VISIBLE);
        holder.select.setTag(info);
        holder.delete.setVisibility(prompt ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
