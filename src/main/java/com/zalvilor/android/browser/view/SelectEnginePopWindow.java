/*
 * Loads the engine list from SearchEnginePreference once, at construction, and shows each engine
 * as a row with its label and a left icon. The popup is focusable, so it takes touches and Back.
 * When an engine is tapped, its name is written under "search_engine" in BrowserSettings'
 * preferences, the popup closes, and the listener, if there is one, is told. The list stays the
 * same for the life of this object.
 */
package com.zalvilor.android.browser.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalvilor.android.browser.BaseUi;
import com.zalvilor.android.browser.BrowserSettings;
import com.zalvilor.android.browser.R;
import com.zalvilor.android.browser.search.SearchEngine;
import com.zalvilor.android.browser.search.SearchEnginePreference;

import java.util.List;

/**
 * Drop-down list of the search engines; picking one stores it under "search_engine" and tells
 * the listener.
 */
public class SelectEnginePopWindow implements AdapterView.OnItemClickListener {

    private final PopupWindow popupWindow;
    private final List<SearchEngine> engines;
    private final BaseUi.SelectSearchEngineListener listener;

    public SelectEnginePopWindow(Context context, BaseUi.SelectSearchEngineListener listener) {
        this.listener = listener;
        engines = SearchEnginePreference.getInstance(context).getEngines();
        ListView listView = (ListView) View.inflate(context, R.layout.pop_select_engine, null);
        // Rows come from item_select_engine, which the cast requires to be a TextView. The
        // override sets the label and icon in place of the adapter's default toString text.
        listView.setAdapter(new ArrayAdapter<SearchEngine>(context, R.layout.item_select_engine, engines) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView item = (TextView) super.getView(position, convertView, parent);
                item.setText(getItem(position).getLabel());
                item.setCompoundDrawablesWithIntrinsicBounds(getItem(position).getIconRes(), 0, 0, 0);
                return item;
            }
        });
        listView.setOnItemClickListener(this);
        popupWindow = new PopupWindow(listView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
    }

    /** Shows the list under anchor, or over it when above. */
    public void show(View anchor, boolean above) {
        // Measures the content before showing, so its height is known for the placement above the
        // anchor.
        popupWindow.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // A drop-down starts at the anchor's bottom edge. For example, with an anchor 48 px high
        // and a list 300 px high, yOff is -348, which puts the list's bottom edge on the anchor's
        // top edge.
        int yOff = above ? -(anchor.getHeight() + popupWindow.getContentView().getMeasuredHeight()) : 0;
        popupWindow.showAsDropDown(anchor, 0, yOff);
    }

    public void hide() {
        popupWindow.dismiss();
    }

    public boolean isVisible() {
        return popupWindow.isShowing();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes engines directly, because the adapter was built over that same
        // list.
        BrowserSettings.getInstance().getPreferences().edit()
                .putString("search_engine", engines.get(position).getName()).apply();
        hide();
        if (listener != null) {
            listener.onSearchEngineChanged();
        }
    }
}
