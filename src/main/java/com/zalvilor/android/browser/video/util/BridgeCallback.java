package com.zalvilor.android.browser.video.util;

/**
 * The factory sets this on a bridger when attaching it and clears it to null when detaching.
 */
public interface BridgeCallback {

    /**
     * Called when a video is detected on a page.
     * @param url                   page url
     * @param video                 detected video
     * @param isStreaming           is streaming
     * @param forceMiniVideo        force mini video
     */
    void onVideoDetected(String url, Video video, boolean isStreaming, boolean forceMiniVideo);
}
