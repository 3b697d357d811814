package com.zalvilor.android.browser.video.util;

import android.webkit.JavascriptInterface;

import com.wcc.framework.log.NLog;

/**
 * Base of the objects a page script reaches as window.&lt;name&gt;. Subclasses hand what the
 * script found to {@link #onProbeResult}, which reports it to the attached {@link BridgeCallback}.
 */
public abstract class JsBridger {

    /**
     * Name of a bridge that belongs to no video source.
     */
    public static String DEFAULT_NAME = "js_handler";

    private final String name;
    private volatile BridgeCallback callback;

    public JsBridger(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setCallback(BridgeCallback callback) {
        this.callback = callback;
    }

    /**
     * Called by the injected script once it has been added to the page.
     */
    @JavascriptInterface
    public void injectSuccess(String href) {
        NLog.d("JsBridger", "%s injected into %s", name, href);
    }

    /**
     * @param url         the page url
     * @param video       the video found, null when none was found
     * @param forceMiniVideo the flag the script passed along with the video
     */
    protected void onProbeResult(String url, Video video, boolean forceMiniVideo) {
        BridgeCallback cb = callback;
        if (cb == null) {
            return;
        }
        boolean isStreaming = video != null && video.preferred != null && video.preferred.isStreaming();
        cb.onVideoDetected(url, video, isStreaming, forceMiniVideo);
    }
}
