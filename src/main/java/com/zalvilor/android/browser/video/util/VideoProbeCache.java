/*
 * Remembers probe results per page URL in an LRU cache of 100 entries, reached either through the
 * WebView's current history item or through an explicit key. Storing a null or empty result
 * records EMPTY. A later lookup can therefore tell a page probed with no result (EMPTY) from one
 * never probed (null).
 */
package com.zalvilor.android.browser.video.util;

import android.text.TextUtils;
import android.util.LruCache;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;

import java.util.Objects;

public class VideoProbeCache {
    final LruCache<String, ProbeResult> cache;

    public VideoProbeCache() {
        cache = new LruCache<>(100);
    }
    public ProbeResult getCurrent(WebBackForwardList list) {
        if (list == null) {
            return null;
        }
        final WebHistoryItem item = list.getCurrentItem();
        if (item == null) {
            return null;
        }
        return cache.get(item.getUrl());
    }

    public ProbeResult get(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        return cache.get(key);
    }


    public void putCurrent(WebBackForwardList list, ProbeResult r) {
        if (list == null || list.getSize() == 0) {
            return;
        }
        final WebHistoryItem item = list.getCurrentItem();
        if (!ProbeResult.isEmpty(r)) {
            // The stored result's meta is overwritten with the history item's title and URL, which
            // changes the same object the caller holds.
            r.meta.title = item.getTitle();
            r.meta.url = item.getUrl();
            cache.put(item.getUrl(), r);
        } else {
            cache.put(item.getUrl(), ProbeResult.EMPTY);
        }
    }

    public void put(String key, String title, ProbeResult r) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (!ProbeResult.isEmpty(r)) {
            // The meta always ends with the given title, null included, and its URL becomes the
            // key.
            if (!Objects.equals(title, r.meta.title)) {
                r.meta.title = title;
            }
            r.meta.url = key;
            cache.put(key, r);
        } else {
            cache.put(key, ProbeResult.EMPTY);
        }
    }

    public void remove(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        cache.remove(key);
    }
}
