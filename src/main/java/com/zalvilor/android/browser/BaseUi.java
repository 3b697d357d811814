/*
 * Builds and drives the browser screen's views from the activity layout: the URL bar, the tool bar
 * buttons, the native home and the container holding the current tab's WebView. The native home
 * holds the weather, recommendations, cards and news. Navigation and search are passed to
 * ViewPageController, and tool bar actions go to the Controller. The home and the tab container
 * are shown one at a time through showHome and showTab, and isShowingTab reads which one is up.
 * The constructor subscribes to the browser_change_binddate topic; destroy must be called to
 * unsubscribe and to release the page controller and the recommendations.
 */
package com.zalvilor.android.browser;

import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalvilor.android.browser.ad.HomeAdView;
import com.zalvilor.android.browser.homepages.weather.WeatherService;
import com.zalvilor.android.browser.homepages.weather.WeatherView;
import com.zalvilor.android.browser.menu.CommonMenu;
import com.zalvilor.android.browser.mudule.view.Configurations;
import com.zalvilor.android.browser.mudule.view.VideoDownloadTipCard;
import com.zalvilor.android.browser.news.taboola.BrowserNewsView;
import com.zalvilor.android.browser.view.FloatingButtonLayout;
import com.zalvilor.android.browser.view.recommendurl.RecommendView;
import com.ralsadex.support.cardlist.CardListAdapter;
import com.ralsadex.support.cardlist.info.CardInfo;
import com.ralsadex.support.cardlist.view.CardListView;
import com.wcc.framework.notification.NotificationCenter;
import com.wcc.framework.notification.TopicSubscriber;

import java.util.ArrayList;
import java.util.List;

/**
 * The views of the browser screen: the URL bar, the home container, the page of the current tab
 * and the bottom tool bar.
 */
public class BaseUi implements View.OnClickListener, TopicSubscriber<Object> {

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
    private final RecommendView recommendView;
    private final FloatingButtonLayout floatingButton;
    private BrowserNewsView newsView;

    public BaseUi(BrowserActivity activity, Controller controller) {
        this.activity = activity;
        this.controller = controller;
        // The layout must already be set on the activity, since every view here is found by id.
        urlBar = (TextView) activity.findViewById(R.id.tv_url_bar);
        homeContainer = (FrameLayout) activity.findViewById(R.id.home_container);
        webViewContainer = (FrameLayout) activity.findViewById(R.id.webview_container);
        viewPageController = new ViewPageController(activity, controller,
                (FrameLayout) activity.findViewById(R.id.url_search_container));
        urlBar.setOnClickListener(this);
        activity.findViewById(R.id.toolbar_back).setOnClickListener(this);
        activity.findViewById(R.id.toolbar_forward).setOnClickListener(this);
        activity.findViewById(R.id.toolbar_home).setOnClickListener(this);
        activity.findViewById(R.id.toolbar_menu).setOnClickListener(this);
        // The native home: weather, quick links, cards and the boost ball.
        View.inflate(activity, R.layout.browser_home, homeContainer);
        // The home layout must be inflated before these lookups, which search inside
        // homeContainer.
        WeatherService.getInstance().init(activity, (WeatherView) homeContainer.findViewById(R.id.home_weather));
        recommendView = new RecommendView(activity);
        ((FrameLayout) homeContainer.findViewById(R.id.home_recommend)).addView(recommendView);
        floatingButton = (FloatingButtonLayout) homeContainer.findViewById(R.id.home_floating);
        initHomeCards();
        // Subscribed here and unsubscribed in destroy; each post on this topic reruns updateNews.
        NotificationCenter.getInstance().subscribe("browser_change_binddate", this);
        updateNews();
    }

    /**
     * The news tabs show under the cards while the server's modules hold browser_tool_feeds and
     * the user's news switch (saved under that name) is on, once consent is given.
     */
    private void updateNews() {
        // Either check failing puts the pager back on page 0 and leaves any existing news view
        // where it is.
        if (!Configurations.getInstance().getModules().contains("browser_tool_feeds")
                || !Configurations.getInstance().readFlag("browser_tool_feeds")) {
            viewPageController.setCurrentPage(0);
            return;
        }
        // The news view is made once and reused on later calls.
        if (newsView == null) {
            newsView = new BrowserNewsView(activity, viewPageController);
            ((FrameLayout) homeContainer.findViewById(R.id.home_news)).addView(newsView);
        }
        newsView.checkPrivacyConsent(new BrowserNewsView.ChooseCallback() {
            @Override
            public void onResult(boolean flag) {
                // Page 1 is chosen only on consent; a refusal leaves the current page as it was.
                if (flag) {
                    viewPageController.setCurrentPage(1);
                }
            }
        });
    }

    /** Topic browser_change_binddate: the card settings changed. */
    @Override
    public void onEvent(String topic, Object data) {
        updateNews();
    }

    /** The home's cards: the ad, and the video-download tip until it is closed. */
    private void initHomeCards() {
        final List<CardInfo> cards = new ArrayList<>();
        HomeAdView ad = new HomeAdView(activity, "browser_name_ad_home");
        cards.add(ad);
        final VideoDownloadTipCard tip = new VideoDownloadTipCard(activity, "browser_open_video_download_tip");
        // The tip joins the list only when it is visible at build time, while the ad card is
        // always first.
        if (tip.isVisible()) {
            cards.add(tip);
        }
        final CardListView cardList = (CardListView) homeContainer.findViewById(R.id.home_cards);
        cardList.setAdapter(new CardListAdapter(cards));
        tip.setLayoutClickListener(new VideoDownloadTipCard.ILayoutClick() {
            @Override
            public void onLinkClick(String url) {
                loadUrl(url, false);
            }

            @Override
            public void onCloseClick() {
                // The closed state is saved under the tip's description, so the tip stays out of
                // later builds.
                Configurations.getInstance().saveFlag(tip.getDescription(), false);
                cardList.getAdapter().removeCard(tip);
            }
        });
        // The ad is requested after the adapter already holds its card.
        ad.requestAd();
    }

    void onResume() {
        recommendView.onResume();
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
            // Starting from alpha 0 fades the home in to full opacity.
            homeContainer.setAlpha(0f);
            homeContainer.animate().alpha(1f);
        }
        // The URL bar stays empty while the home is shown.
        urlBar.setText(null);
        floatingButton.setLayoutVisiblity(true);
    }

    void showTab(Tab tab) {
        viewPageController.stopUrlSearch();
        // The WebView is swapped only when the container does not already hold exactly this tab's
        // view, so showing the same tab again keeps its view attached.
        if (webViewContainer.getChildCount() != 1 || webViewContainer.getChildAt(0) != tab.getWebView()) {
            webViewContainer.removeAllViews();
            webViewContainer.addView(tab.getWebView());
        }
        homeContainer.setVisibility(View.GONE);
        webViewContainer.setVisibility(View.VISIBLE);
    }

    void destroy() {
        NotificationCenter.getInstance().unsubscribe("browser_change_binddate", this);
        viewPageController.destroy();
        recommendView.onDestory();
    }

    boolean isShowingTab() {
        // The tab container's visibility records which view is up: showTab makes it visible and
        // showHome hides it.
        return webViewContainer.getVisibility() == View.VISIBLE;
    }

    void setFullscreen(boolean fullscreen) {
        if (fullscreen) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    void setUrl(String url) {
        urlBar.setText(url);
    }

    /** Back closes the URL search first. */
    boolean onBackKey() {
        if (viewPageController.isUrlSearching()) {
            viewPageController.stopUrlSearch();
            // True means the key was used here; false leaves Back to the caller.
            return true;
        }
        return false;
    }

    /** A scanned text is opened like typed text: a URL loads, other text is searched. */
    void onQrResult(String text) {
        viewPageController.onSearchSubmit(text, false, text);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_url_bar) {
            // The search starts from the text now in the URL bar.
            viewPageController.startUrlSearch(urlBar.getText().toString());
        } else if (id == R.id.toolbar_back) {
            controller.onBackKey();
        } else if (id == R.id.toolbar_forward) {
            // Forward does nothing when there is no WebView or no forward history.
            if (controller.getCurrentWebView() != null && controller.getCurrentWebView().canGoForward()) {
                controller.getCurrentWebView().goForward();
            }
        } else if (id == R.id.toolbar_home) {
            // Home shows the native home page only when it is the chosen home page.
            String homePage = BrowserSettings.getInstance().getHomePage();
            if (BrowserSettings.NATIVE_HOMEPAGE.equals(homePage)) {
                showHome(true, true);
            } else {
                // Any other home page, including the default from resources, loads as a URL in the
                // current tab.
                loadUrl(homePage, false);
            }
        } else if (id == R.id.toolbar_menu) {
            new CommonMenu(activity, controller).show();
        }
    }
}
