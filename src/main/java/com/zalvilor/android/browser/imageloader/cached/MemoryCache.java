/*
 * Stores and looks up decoded bitmaps by string key.
 */
package com.zalvilor.android.browser.imageloader.cached;

import android.graphics.Bitmap;

/** Decoded images by key. */
public interface MemoryCache {

    Bitmap get(String key);

    void put(String key, Bitmap bitmap);
}
