/*
 * Exposes a key, title and URL for a listable item.
 */
package com.zalvilor.android.browser.video.util;

public interface Resource {
    String getKey();

    String getTitle();

    String getUrl();
}
