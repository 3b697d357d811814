/*
 * Builds one tab's WebView and wires it to the Controller. Downloads go to BrowserDownloadManager,
 * each link the WebView would follow is first offered to Controller.handleUrl, and page start and
 * finish set busy and report to the Controller. Settings from BrowserSettings are applied again
 * before every load, so changes made since the last load take effect.
 */
package com.zalvilor.android.browser;

import android.app.DownloadManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalvilor.android.browser.download.BrowserDownloadManager;
import com.zalvilor.android.browser.util.ToastUtil;
import com.zalvilor.android.browser.video.TabVideoProber;

/**
 * One browser tab: a WebView whose settings follow BrowserSettings, and whose non-web links go to
 * Controller.handleUrl.
 */
public class Tab {

    /**
     * A fixed desktop Chrome string, used only when the desktop user agent is chosen.
     */
    private static final String DESKTOP_USER_AGENT = "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36"
            + " (KHTML, like Gecko) Chrome/70.0.3538.110 Safari/537.36";

    private final Controller controller;
    private final WebView webView;
    private final boolean privateBrowsing;
    private final String defaultUserAgent;
    private boolean busy;
    private final TabVideoProber videoProber;

    public Tab(Controller controller, boolean privateBrowsing) {
        this.controller = controller;
        this.privateBrowsing = privateBrowsing;
        webView = new WebView(controller.getActivity());
        // Read before any setUserAgentString call, so it holds the WebView's built-in agent;
        // applySettings uses it to undo the desktop choice.
        defaultUserAgent = webView.getSettings().getUserAgentString();
        webView.getSettings().setDomStorageEnabled(true);
        videoProber = new TabVideoProber(webView);
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                        long contentLength) {
                try {
                    // new DownloadManager.Request throws IllegalArgumentException for a URI it
                    // cannot take, which the catch below turns into a toast.
                    BrowserDownloadManager.getInstance().enqueueDownload(Tab.this.controller, Tab.this.controller.getActivity(),
                            new DownloadManager.Request(Uri.parse(url)), url, contentDisposition, mimetype);
                } catch (IllegalArgumentException e) {
                    // DownloadManager takes http(s) only
                    ToastUtil.showToast(Tab.this.controller.getActivity(), R.string.cannot_download);
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // True means Controller sent the link to another app and the WebView must not load
                // it; false lets the WebView load it as usual.
                return Tab.this.controller.handleUrl(url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                busy = true;
                Tab.this.controller.onPageStarted(Tab.this, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                busy = false;
                // Controller records history (unless private) and backs up the crash-recovery
                // state before the video prober runs.
                Tab.this.controller.onPageFinished(Tab.this, url);
                videoProber.onPageFinished(view, url);
            }
        });
    }

    public WebView getWebView() {
        return webView;
    }

    public boolean isBusy() {
        return busy;
    }

    public boolean isPrivateBrowsingEnabled() {
        return privateBrowsing;
    }

    /** Applies the current settings, then loads url. */
    public void loadUrl(String url) {
        // Applied on every load, so a tab made before a settings change still picks it up.
        applySettings();
        webView.loadUrl(url);
    }

    /** Applies the current settings: JavaScript, images, user agent, text size (percent). */
    public void applySettings() {
        BrowserSettings settings = BrowserSettings.getInstance();
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(settings.isJavaScriptEnabled());
        webSettings.setLoadsImagesAutomatically(settings.isLoadImagesEnabled());
        // Any choice other than USER_AGENT_DESKTOP restores the WebView's own agent saved at
        // construction.
        webSettings.setUserAgentString(settings.getUserAgent() == BrowserSettings.USER_AGENT_DESKTOP
                ? DESKTOP_USER_AGENT : defaultUserAgent);
        // A percentage; the default 100 leaves text unscaled, while 150 shows it at 1.5 times.
        webSettings.setTextZoom(settings.getPreferences().getInt("text_size", 100));
    }

    public void destroy() {
        // Loading stops before the WebView is freed; the tab must not be used after this.
        webView.stopLoading();
        webView.destroy();
    }
}
