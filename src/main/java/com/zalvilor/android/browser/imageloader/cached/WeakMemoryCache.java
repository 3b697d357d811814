package com.zalvilor.android.browser.imageloader.cached;

import android.graphics.Bitmap;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/** A memory cache that holds its bitmaps weakly, so the collector may take any of them. */
public class WeakMemoryCache implements MemoryCache {

    private final Map<String, WeakReference<Bitmap>> map = new HashMap<>();

    @Override
    public synchronized Bitmap get(String key) {
        WeakReference<Bitmap> ref = map.get(key);
        return ref != null ? ref.get() : null;
    }

    @Override
    public synchronized void put(String key, Bitmap bitmap) {
        map.put(key, new WeakReference<>(bitmap));
    }
}
