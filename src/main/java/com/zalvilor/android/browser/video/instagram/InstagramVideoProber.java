/*
 * Sorts urls seen while browsing Instagram. A post url of the form <instagram authority>/p/<id>/
 * is remembered in vidToUrl. A facebook.com /tr/ tracking url that carries id, ev, dl and rl, and
 * whose dl is a post url, gives a failed result with code 0 and a resInfoUrl for that post. Every
 * other non-empty url, remembered post urls included, gives code 1 with a timestamp vid. Because
 * vidToUrl lives on the instance, a post url probed before its tracking url lets the remembered
 * link be used.
 */
package com.zalvilor.android.browser.video.instagram;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.zalvilor.android.browser.network.URLEncodedUtils;
import com.zalvilor.android.browser.video.util.AbstractURLProber;
import com.zalvilor.android.browser.video.util.ProbeResult;
import com.zalvilor.android.browser.video.util.VideoMeta;
import com.zalvilor.android.browser.video.util.VideoSource;
import com.wcc.framework.log.NLog;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InstagramVideoProber extends AbstractURLProber {
    private static final String TAG = "InstagramVideoProber";
    private static final String PATH_PREFIX = "/p/";

    private static final String FACEBOOK_AUTHORITY = "www.facebook.com";

    private static final String TRACKING_PATH = "/tr/";

    private static final String[] REQUIRED_PARAMS = new String[]{"id", "ev", "dl", "rl"};

    /**
     * Maps post id to the post url last seen for it; entries are only added, never removed.
     */
    private Map<String, String> vidToUrl;

    public InstagramVideoProber() {
        super();
        vidToUrl = new HashMap<>();
    }

    @Override
    public ProbeResult probe(String targetUrl) {
        NLog.d(TAG, "probeVideo url: %s", targetUrl);
        if (TextUtils.isEmpty(targetUrl)) {
            return null;
        }
        // Null here covers both a post url just remembered and any url that is not a matching
        // tracking url.
        ProbeResult res = parseTrackingUrl(targetUrl);
        if (res == null) {
            VideoMeta videoMeta = new VideoMeta(VideoSource.instagram);
            // Uses the current time in milliseconds as vid, so two calls in the same millisecond
            // share one.
            videoMeta.vid = String.valueOf(System.currentTimeMillis());
            videoMeta.resInfoUrl = targetUrl;
            return ProbeResult.ofFailed(videoMeta, 1);
        }
        return res;
    }

    /**
     * Returns non-null only for a tracking url whose dl parameter is a post url; a post url itself
     * is stored and yields null.
     */
    private ProbeResult parseTrackingUrl(String url) {
        String vid = extractVid(url);
        if (!TextUtils.isEmpty(vid)) {
            NLog.d(TAG, "find vid: %s,  url: %s", vid, url);
            vidToUrl.put(vid, url);
            return null;
        }
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        // Tracking urls have no file extension, so any extension rejects the url.
        if (!TextUtils.isEmpty(extension)) {
            return null;
        }

        URL targetUrl;
        try {
            targetUrl = new URL(url);
        } catch (MalformedURLException e) {
            return null;
        }

        // Exact match, so a port, another subdomain or a different host is rejected.
        if (!targetUrl.getAuthority().equals(FACEBOOK_AUTHORITY)) {
            return null;
        }
        if (!targetUrl.getPath().equals(TRACKING_PATH)) {
            return null;
        }
        List allParams = URLEncodedUtils.parse(targetUrl, "utf-8");
        // All four names must be present; extra parameters are allowed.
        if (!URLEncodedUtils.getNames(allParams).containsAll(Arrays.asList(REQUIRED_PARAMS))) {
            return null;
        }

        Map params = URLEncodedUtils.toMap(allParams);
        String dlUrl = (String) params.get("dl");
        // dl must itself be a post url; for example "<authority>/p/ABC/" gives vid "ABC".
        String vid2 = extractVid(dlUrl);

        if (TextUtils.isEmpty(vid2)) {
            return null;
        }
        VideoMeta videoMeta = new VideoMeta(VideoSource.instagram);
        videoMeta.vid = vid2;
        // if matched with before links, fetch the link directly
        if (vidToUrl.containsKey(vid2)) {
            videoMeta.resInfoUrl = vidToUrl.get(vid2);
        } else {
            // "<authority>/p/ABC/?x=1" becomes "<authority>/p/ABC/?x=1&__a=1", while
            // "<authority>/p/ABC/" becomes "<authority>/p/ABC/?__a=1".
            if (dlUrl.contains("?")) {
                videoMeta.resInfoUrl = dlUrl + "&__a=1";
            } else {
                videoMeta.resInfoUrl = dlUrl + "?__a=1";
            }
        }
        NLog.d(TAG, "probeVideo meta.vid: %s", videoMeta.vid);
        return ProbeResult.ofFailed(videoMeta, 0);
    }

    // extracts the post id from a "<domain>/p/<id>/" url
    private String extractVid(String url) {
        // A plain string prefix check, so the url must begin exactly with the domain authority
        // followed by "/p/".
        if (!url.startsWith(VideoSource.instagram.getDomainAuthority() + PATH_PREFIX)) {
            return null;
        }
        // replace removes every occurrence of the prefix, not only the leading one.
        String vid = url.replace(VideoSource.instagram.getDomainAuthority() + PATH_PREFIX, "");
        int slash = vid.lastIndexOf('/');
        // No slash, or a slash at index 0, means there is no id before it.
        if (slash <= 0) {
            return null;
        }
        int question = vid.indexOf('?');
        // && binds tighter than ||. The id is accepted when the last slash ends the string with no
        // '?', as in "ABC/", or when it sits just before the first '?', as in "ABC/?x=1"; both
        // give "ABC". "ABC" alone is rejected.
        if (question < 0 && slash == vid.length() - 1 || (slash == question - 1)) {
            return vid.substring(0, slash);
        }
        return null;
    }

}
