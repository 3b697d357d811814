/*
 * Checks the video probers for the social site: guessing the source from a URL, reading a story id
 * with the URL pattern, and the script-based prober on a WebView. The second test attaches all
 * script bridges to a new WebView with a callback that appends each reported video to a list. It
 * also subscribes the same list to the show-download-button topic, so the list's order follows the
 * order of the reports. The expected order is the video, then the address sent by download, then a
 * null entry after notFoundAnyVideo.
 */
package com.zalvilor.android.browser.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.webkit.WebView;

import com.wcc.framework.notification.NotificationCenter;
import com.wcc.framework.notification.TopicSubscriber;
import com.zalvilor.android.browser.video.facebook.FBJSBridger;
import com.zalvilor.android.browser.video.util.JSBridgerFactory;
import com.zalvilor.android.browser.video.util.JsProber;
import com.zalvilor.android.browser.video.util.ProbeResult;
import com.zalvilor.android.browser.video.util.Video;
import com.zalvilor.android.browser.video.util.VideoProberFactory;
import com.zalvilor.android.browser.video.util.VideoSource;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Facebook probers: the URL pattern, the injected script and what the page script reports. */
@RunWith(RobolectricTestRunner.class)
public class VideoProbeTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void facebookStoryUrlIsRecognisedByItsPattern() throws Exception {
        // The story_fbid value, 1234567, must become the video id, and index 0 marks the first
        // video.
        String url = "https://m.facebook.com/story.php?id=4&story_fbid=1234567";
        VideoSource source = VideoSource.guessSourceFromURLBySuffix(url);
        ProbeResult result = VideoProberFactory.getInstance().createUrlProber(context, source).probe(url);
        assertEquals(VideoSource.facebook, source);
        assertEquals("1234567", result.meta.vid);
        assertEquals(0, result.index);
        // A plain .mp4 address on the same host does not fit the story pattern, so the prober
        // returns null.
        assertNull(VideoProberFactory.getInstance().createUrlProber(context, source).probe("https://m.facebook.com/a.mp4"));
    }

    @Test
    public void facebookPageScriptReportsItsVideoAndPostsShowDownloadButton() throws Exception {
        WebView webView = new WebView(context);
        final List<Object> reported = new ArrayList<>();
        JSBridgerFactory bridges = JSBridgerFactory.create();
        // The callback ignores the address and flags and keeps only the reported video.
        bridges.attachAll(webView, (url, video, isStreaming, forceMiniVideo) -> reported.add(video));
        NotificationCenter.getInstance().subscribe(FBJSBridger.showDownloadButton, new TopicSubscriber<String>() {
            @Override
            public void onEvent(String topic, String url) {
                reported.add(url);
            }
        });
        // The site host is only a path segment here, with story_fbid 42, which the JSON below
        // repeats as videoID and rootID.
        String page = "http://127.0.0.1/m.facebook.com/story.php?story_fbid=42";
        JsProber prober = VideoProberFactory.getInstance().createJsProberWithBridge(context, VideoSource.facebook, bridges);
        prober.onProbe(webView, page, 0);
        // The script prober starts by loading the probe_video javascript: URL into the WebView.
        assertEquals("javascript: probe_video();", shadowOf(webView).getLastLoadedUrl());

        // what js/facebook.js sends for a page holding <video src="clip.mp4" width="640" height="360">
        FBJSBridger bridge = (FBJSBridger) shadowOf(webView).getJavascriptInterface("fb_handler");
        // The report carries width and height as strings and no mime type.
        String json = "{\"title\":\"A clip\",\"thumbnail\":\"\",\"link\":\"" + page + "\",\"data\":{\"videoID\":\"42\","
                + "\"rootID\":\"42\",\"src\":\"http://127.0.0.1/clip.mp4\",\"width\":\"640\",\"height\":\"360\"}}";
        bridge.probeVideo(page, json, false);
        bridge.download(json);
        // The main looper is idled so that callbacks posted by the bridge reach the list before it
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        Video video = (Video) reported.get(0);
        assertEquals("http://127.0.0.1/clip.mp4", video.getUrl());
        // Although the report names no mime type, the preferred stream must come out as video/mp4.
        assertEquals("video/mp4", video.preferred.getMimeType());
        // The topic event sent from download must carry the video's src as its string.
        assertEquals("http://127.0.0.1/clip.mp4", reported.get(1));

        bridge.notFoundAnyVideo(page);
        // No looper idle comes before this read, so the null entry must be added on this thread
        // during notFoundAnyVideo.
        assertNull(reported.get(2));
    }
}
