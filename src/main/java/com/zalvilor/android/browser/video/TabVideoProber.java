package com.zalvilor.android.browser.video;

import android.webkit.WebView;

import com.wcc.framework.log.NLog;
import com.zalvilor.android.browser.video.util.BridgeCallback;
import com.zalvilor.android.browser.video.util.JSBridgerFactory;
import com.zalvilor.android.browser.video.util.JsProber;
import com.zalvilor.android.browser.video.util.ProbeResult;
import com.zalvilor.android.browser.video.util.Video;
import com.zalvilor.android.browser.video.util.VideoProbeCache;
import com.zalvilor.android.browser.video.util.VideoProberFactory;
import com.zalvilor.android.browser.video.util.VideoSource;

/**
 * Runs the video probers for the pages one tab's WebView loads: the URL prober of the page's
 * source, then its page script, whose bridges report the videos found (and post
 * show_download_button for a video to download).
 */
public class TabVideoProber implements BridgeCallback {

    private final JSBridgerFactory bridges = JSBridgerFactory.create();
    private final VideoProbeCache cache = new VideoProbeCache();

    public TabVideoProber(WebView webView) {
        bridges.attachAll(webView, this);
    }

    /** Probes a loaded page; the URL prober's step picks the script's mode (0 one video, 1 all). */
    public void onPageFinished(WebView webView, String url) {
        VideoSource source = VideoSource.guessSourceFromURLBySuffix(url);
        if (source == VideoSource.unknown) {
            return;
        }
        try {
            ProbeResult result = VideoProberFactory.getInstance().createUrlProber(webView.getContext(), source).probe(url);
            if (result == null) {
                return;
            }
            cache.put(url, webView.getTitle(), result);
            JsProber prober = VideoProberFactory.getInstance().createJsProberWithBridge(webView.getContext(), source, bridges);
            if (prober != null) {
                prober.onProbe(webView, url, result.index);
            }
        } catch (Exception e) {
            NLog.printStackTrace(e);
        }
    }

    /** Keeps the video a page's script reported with the page's probe result. */
    @Override
    public void onVideoDetected(String url, Video video, boolean isStreaming, boolean forceMiniVideo) {
        ProbeResult result = cache.get(url);
        if (!ProbeResult.isEmpty(result)) {
            result.meta.video = video;
        }
    }
}
