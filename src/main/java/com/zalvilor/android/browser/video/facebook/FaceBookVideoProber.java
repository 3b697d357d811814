/*
 * Judges from the url alone whether it may lead to a Facebook video. It rejects urls with a file
 * extension other than php, malformed urls, and urls whose authority differs from the source
 * domain. Every other url gets a failed ProbeResult whose VideoMeta keeps the url as resInfoUrl.
 * The code is 0 with a vid taken from a story.php story_fbid or a video.php v parameter, and 1
 * with no vid.
 */
package com.zalvilor.android.browser.video.facebook;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.zalvilor.android.browser.video.util.AbstractURLProber;
import com.zalvilor.android.browser.video.util.ProbeResult;
import com.zalvilor.android.browser.video.util.VideoMeta;
import com.zalvilor.android.browser.video.util.VideoSource;
import com.wcc.framework.log.NLog;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FaceBookVideoProber extends AbstractURLProber {
    private static final String TAG = "FaceBookVideoProber";

    /**
     * Group 1 captures the numeric id; for example "/story.php?id=5&story_fbid=42&x=1" yields
     * "42".
     */
    private static final String STORY_PATTERN_TEXT = "/story.php\\?.*story_fbid=(\\d+).*";
    private static final String VIDEO_PATTERN_TEXT = "/video.php\\?.*v=(\\d+).*";
    private static final String REACTION_PATTERN_TEXT = "/pages_reaction_units/more/\\?.*page_id=(\\d+).*";

    final Pattern storyPattern = Pattern.compile(STORY_PATTERN_TEXT);
    final Pattern videoPattern = Pattern.compile(VIDEO_PATTERN_TEXT);

    // probe with video url
    @Override
    public ProbeResult probe(String targetUrl) {
        NLog.d(TAG, "probeVideo url: %s", targetUrl);
        String extension = MimeTypeMap.getFileExtensionFromUrl(targetUrl);
        if (!TextUtils.isEmpty(extension) && !"php".equals(extension)) {
            return null;
        }
        URL url;
        try {
            url = new URL(targetUrl);
        } catch (MalformedURLException e) {
            return null;
        }
        // getAuthority includes any port or user info, so "host:443" does not equal a bare domain
        // and is rejected.
        if (!VideoSource.facebook.getDomain().equals(url.getAuthority())) {
            return null;
        }
        VideoMeta videoMeta = new VideoMeta(VideoSource.facebook);
        videoMeta.resInfoUrl = targetUrl;
        // try to judge the videometa's vid from url
        Matcher storyMatcher = storyPattern.matcher(targetUrl);
        if (storyMatcher.find()) {
            videoMeta.vid = storyMatcher.group(1);
            return ProbeResult.ofFailed(videoMeta, 0);
        }
        Matcher videoMatcher = videoPattern.matcher(targetUrl);
        if (videoMatcher.find()) {
            videoMeta.vid = videoMatcher.group(1);
            return ProbeResult.ofFailed(videoMeta, 0);
        }
        return ProbeResult.ofFailed(videoMeta, 1);
    }
}
