package com.zalvilor.android.browser.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zalvilor.android.browser.BrowserSettings;
import com.zalvilor.android.browser.R;

/**
 * The browsing records shown under an empty URL field: the visited URLs, most recent first.
 * Tapping one opens it through the search listener.
 */
public class BrowserInfoPage implements AdapterView.OnItemClickListener {

    private final ListView view;
    private final ArrayAdapter<String> adapter;
    private UrlSearchView.OnSearchUrl searchListener;

    public BrowserInfoPage(Context context) {
        view = (ListView) View.inflate(context, R.layout.view_browser_info_page, null);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);
        view.setAdapter(adapter);
        view.setOnItemClickListener(this);
    }

    public View getView() {
        return view;
    }

    /** Scrolls to record page (a negative page: the top) after reloading the records. */
    public void setCurrentPage(int page) {
        adapter.clear();
        adapter.addAll(BrowserSettings.getInstance().getHistory());
        view.setSelection(Math.max(page, 0));
    }

    public void setSearchListener(UrlSearchView.OnSearchUrl listener) {
        searchListener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        if (searchListener != null) {
            searchListener.onUrlSelected(adapter.getItem(position), false);
        }
    }
}
