/*
 * Lists the supported video sites with their scheme, domain, host suffix and display title, and
 * maps URLs back to a site.
 */
package com.zalvilor.android.browser.video.util;

import android.text.TextUtils;

public enum VideoSource {
    unknown("http", "unknown", "", ""),
    instagram("https", "www.instagram.com", "instagram.com", "Instagram"),
    facebook("https", "m.facebook.com", "facebook.com", "Facebook"),
    ;

    private final String protocol;
    private final String domain;
    private final String hostSuffix;

    public String getHostSuffix() {
        return hostSuffix;
    }

    public String getTitle() {
        return title;
    }

    private final String title;

    VideoSource(String protocol, String domain, String hostSuffix, String title) {
        this.protocol = protocol;
        this.domain = domain;
        this.hostSuffix = hostSuffix;
        this.title = title;
    }

    public String getDomain() {
        return domain;
    }

    public String getProtocol() {
        return protocol;
    }

    public String getDomainAuthority() {
        return protocol + "://" + domain;
    }

    public static VideoSource guessSourceFromURL(String url) {
        // Empty input gives unknown, but any other URL that matches no site throws.
        if (TextUtils.isEmpty(url)) {
            return unknown;
        }
        for (VideoSource s : VideoSource.values()) {
            if (s.equals(unknown)) {
                continue;
            }
            if (url.startsWith(s.getDomainAuthority())) {
                return s;
            }
        }
        throw new RuntimeException("cannot guess source from url " + url);
    }

    public static VideoSource guessSourceFromURLBySuffix(String url) {
        if (TextUtils.isEmpty(url)) {
            return unknown;
        }
        for (VideoSource s : VideoSource.values()) {
            if (s.equals(unknown)) {
                continue;
            }
            // Looser than guessSourceFromURL: any occurrence of the host suffix matches, sites are
            // checked in declaration order, and no match returns unknown instead of throwing.
            if (url.contains(s.getHostSuffix())) {
                return s;
            }
        }
        return unknown;
    }
}
