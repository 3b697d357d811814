package com.zalvilor.android.browser;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalvilor.android.browser.activity.QRCodeActivity;

/**
 * The views of the browser screen: the URL bar, the home container, the page of the current tab
 * and the bottom tool bar.
 */
public class BaseUi implements View.OnClickListener {

    /** Told when another search engine was picked. */
    public interface SelectSearchEngineListener {
        void onSearchEngineChanged();
    }

    private final BrowserActivity activity;
    private final Controller controller;
    private final TextView urlBar;
    private final FrameLayout homeContainer;
    private final FrameLayout webViewContainer;
    private final ViewPageController viewPageController;

    public BaseUi(BrowserActivity activity, Controller controller) {
        this.activity = activity;
        this.controller = controller;
        urlBar = (TextView) activity.findViewById(R.id.tv_url_bar);
        homeContainer = (FrameLayout) activity.findViewById(R.id.home_container);
        webViewContainer = (FrameLayout) activity.findViewById(R.id.webview_container);
        viewPageController = new ViewPageController(activity, controller,
                (FrameLayout) activity.findViewById(R.id.url_search_container));
        urlBar.setOnClickListener(this);
        activity.findViewById(R.id.toolbar_back).setOnClickListener(this);
        activity.findViewById(R.id.toolbar_forward).setOnClickListener(this);
        activity.findViewById(R.id.toolbar_home).setOnClickListener(this);
    }

    /** Opens url in the current tab, or in a new one. */
    public void loadUrl(String url, boolean newTab) {
        viewPageController.loadUrl(url, newTab);
    }

    /**
     * Shows the home container in place of the page; hideSearch also closes the URL search.
     */
    public void showHome(boolean animate, boolean hideSearch) {
        if (hideSearch) {
            viewPageController.stopUrlSearch();
        }
        webViewContainer.setVisibility(View.GONE);
        homeContainer.setVisibility(View.VISIBLE);
        if (animate) {
            homeContainer.setAlpha(0f);
            homeContainer.animate().alpha(1f);
        }
        urlBar.setText(null);
    }

    void showTab(Tab tab) {
        if (webViewContainer.getChildCount() != 1 || webViewContainer.getChildAt(0) != tab.getWebView()) {
            webViewContainer.removeAllViews();
            webViewContainer.addView(tab.getWebView());
        }
        homeContainer.setVisibility(View.GONE);
        webViewContainer.setVisibility(View.VISIBLE);
    }

    void destroy() {
        viewPageController.destroy();
    }

    boolean isShowingTab() {
        return webViewContainer.getVisibility() == View.VISIBLE;
    }

    void setUrl(String url) {
        urlBar.setText(url);
    }

    /** Back closes the URL search first. */
    boolean onBackKey() {
        if (viewPageController.isUrlSearching()) {
            viewPageController.stopUrlSearch();
            return true;
        }
        return false;
    }

    /** A scanned text is opened like typed text: a URL loads, other text is searched. */
    void onQrResult(String text) {
        if (QRCodeActivity.classifyResult(activity, text) != QRCodeActivity.RESULT_INVALID) {
            viewPageController.onSearchSubmit(text.trim(), false, text);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_url_bar) {
            viewPageController.startUrlSearch(urlBar.getText().toString());
        } else if (id == R.id.toolbar_back) {
            controller.onBackKey();
        } else if (id == R.id.toolbar_forward) {
            if (controller.getCurrentWebView() != null && controller.getCurrentWebView().canGoForward()) {
                controller.getCurrentWebView().goForward();
            }
        } else if (id == R.id.toolbar_home) {
            showHome(true, true);
        }
    }
}
