/*
 * Builds the search overlay on the first startUrlSearch and keeps it in searchContainer, whose
 * visibility is what isUrlSearching reports. Picks and submissions from UrlSearchView arrive in
 * onUrlSelected and onSearchSubmit, become URLs through UrlUtils, and go through loadUrl, which
 * closes the overlay before handing the URL to Controller.loadUrl. A keyboard listener and a text
 * watcher on the search field keep the SiteInputPopview in step with the keyboard and the typed
 * text. Recommended links come from NotificationCenter; destroy ends that subscription.
 */
package com.zalvilor.android.browser;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.wcc.framework.notification.NotificationCenter;
import com.wcc.framework.notification.TopicSubscriber;
import com.zalvilor.android.browser.adapter.SearchRecommendAdapter;
import com.zalvilor.android.browser.siteinput.KeyboardListener;
import com.zalvilor.android.browser.siteinput.SiteInputPopview;
import com.zalvilor.android.browser.util.InputMethodUtils;
import com.zalvilor.android.browser.view.UrlSearchView;
import com.zalvilor.android.browser.view.recommendurl.RecommendUrlData;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the URL search over the home and page views: opens and closes the UrlSearchView, and
 * turns what it submits into page loads. While the keyboard is up, the hot-site strip sits above
 * it and searches the typed text on the site tapped. The recommended links of topic
 * "search_recommend_data" show under the search field.
 */
public class ViewPageController implements BaseUi.SelectSearchEngineListener, UrlSearchView.OnSearchUrl,
        TopicSubscriber<List<RecommendUrlData>> {

    private final BrowserActivity activity;
    private final Controller controller;
    /**
     * The overlay's parent; its visibility alone decides whether the URL search counts as open.
     */
    private final FrameLayout searchContainer;
    /**
     * Null until the first startUrlSearch, which also makes siteInputPopview, so stopUrlSearch can
     * use both once this is set.
     */
    private UrlSearchView urlSearchView;
    private SiteInputPopview siteInputPopview;
    /**
     * Made once here and moved into the search view's candidate area on the first search; a grid
     * of three columns.
     */
    private final RecyclerView recommendView;
    private final SearchRecommendAdapter recommendAdapter;

    public ViewPageController(BrowserActivity activity, Controller controller, FrameLayout searchContainer) {
        this.activity = activity;
        this.controller = controller;
        this.searchContainer = searchContainer;
        recommendView = new RecyclerView(activity);
        recommendView.setLayoutManager(new GridLayoutManager(activity, 3));
        recommendAdapter = new SearchRecommendAdapter(activity, new ArrayList<RecommendUrlData>());
        recommendView.setAdapter(recommendAdapter);
        // Subscribed from construction on; destroy is the matching unsubscribe.
        NotificationCenter.getInstance().subscribe("search_recommend_data", this);
    }

    @Override
    public void onEvent(String topic, List<RecommendUrlData> data) {
        // Each published list is passed to the adapter as it arrives.
        recommendAdapter.updateRecommendList(data, null);
    }

    void destroy() {
        NotificationCenter.getInstance().unsubscribe("search_recommend_data", this);
    }

    public Controller getController() {
        return controller;
    }

    public Tab getCurrentTab() {
        return controller.getCurrentTab();
    }

    public boolean isUrlSearching() {
        return searchContainer.getVisibility() == View.VISIBLE;
    }

    /** Shows the search overlay with text in its field and the keyboard up. */
    public void startUrlSearch(String text) {
        // The view and its listeners are built only once; later calls just show it again and reset
        // the text.
        if (urlSearchView == null) {
            urlSearchView = new UrlSearchView(activity, this, this);
            urlSearchView.setSearchListener(this);
            searchContainer.addView(urlSearchView);
            ((FrameLayout) urlSearchView.findViewById(R.id.url_search_candidate)).addView(recommendView);
            siteInputPopview = new SiteInputPopview(activity, null);
            final EditText edit = urlSearchView.getSearchEditText();
            edit.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardListener(edit) {
                @Override
                public void onKeyboardStateChanged(boolean show, KeyboardInfo info) {
                    // A keyboard raised while the overlay is hidden does not bring up the strip.
                    if (show && isUrlSearching()) {
                        siteInputPopview.show(activity, ViewPageController.this, 0);
                    } else {
                        siteInputPopview.setVisibility(View.GONE);
                    }
                }
            });
            edit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Trimmed, so leading or trailing spaces do not change the keywords the strip
                    // searches with.
                    siteInputPopview.setKeywords(s.toString().trim());
                }
            });
        }
        searchContainer.setVisibility(View.VISIBLE);
        EditText editText = urlSearchView.getSearchEditText();
        editText.setText(text);
        // All selected, so typing replaces the given text instead of appending to it.
        editText.selectAll();
        editText.requestFocus();
        urlSearchView.onFocusSearch();
        InputMethodUtils.showSoftInput(activity);
    }

    /** The home's search box, above the news tabs: a tap starts the URL search as the URL bar does. */
    public View getSearchView(Context context) {
        TextView searchView = new TextView(context);
        // 12 dp in pixels; at density 2.0 this gives 24 px of padding and a box 96 px (48 dp)
        // tall.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        searchView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, padding * 4));
        searchView.setPadding(padding, 0, padding, 0);
        searchView.setGravity(Gravity.CENTER_VERTICAL);
        searchView.setBackgroundResource(R.drawable.browser_url_bar_bg);
        searchView.setHint(R.string.url_bar_hint);
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startUrlSearch("");
            }
        });
        return searchView;
    }

    /** Shows a page of the home: 0 the plain home, 1 the home with the news tabs. */
    public void setCurrentPage(int page) {
        // Any page number other than 0 shows the news tabs.
        activity.findViewById(R.id.home_news).setVisibility(page == 0 ? View.GONE : View.VISIBLE);
    }

    public void stopUrlSearch() {
        // Before the first search there is nothing to dismiss, but the container is still hidden
        // below.
        if (urlSearchView != null) {
            urlSearchView.dismissPopups();
            siteInputPopview.dismissPopup();
            siteInputPopview.setVisibility(View.GONE);
            InputMethodUtils.hideSoftInput(activity);
        }
        searchContainer.setVisibility(View.GONE);
    }

    public void loadUrl(String url, boolean newTab) {
        // The overlay and keyboard close first; a true newTab passes a null tab, so Controller
        // opens a new one.
        stopUrlSearch();
        controller.loadUrl(newTab ? null : controller.getCurrentTab(), url);
    }

    /** The search view's cancel button: back to what was shown before. */
    public void onBackHomeCancel() {
        stopUrlSearch();
    }

    @Override
    public void onSearchEngineChanged() {
        if (urlSearchView != null) {
            urlSearchView.onSearchEngineChanged();
        }
    }

    @Override
    public void onUrlSelected(String url, boolean isNewTab) {
        loadUrl(UrlUtils.normalizeUrl(url, false), isNewTab);
    }

    /** Loads the input as a URL when it is one, else as the selected engine's query; blank input loads nothing. */
    @Override
    public void onSearchSubmit(String search, boolean isNewTab, String originSearch) {
        if (UrlUtils.isQueryInput(search)) {
            loadUrl(UrlUtils.buildQueryUrl(activity, search), isNewTab);
        } else if (UrlUtils.isUrl(search)) {
            loadUrl(UrlUtils.normalizeUrl(search, false), isNewTab);
        }
    }
}
