package com.zalvilor.android.browser.video.util;

import android.webkit.WebView;

/**
 * Web page prober, web page <-> js.
 *
 */
public interface JsProber {
    /**
     * Shared log tag that implementations pick up as LOG_TAG.
     */
    String LOG_TAG = "JsProber";

    /**
     * @param wv the webview
     * @param url current visited page url
     * @param probeMode which probe the script runs (the probe result index)
     */
    void onProbe(WebView wv, String url, int probeMode);

}
