package com.zalvilor.android.browser.imageloader.utils;

import android.graphics.Point;

/** Memory-cache keys: the URL, plus "_<width>x<height>" when a target size is given. */
public class MemoryCacheUtils {

    public static String generateKey(String url, Point size) {
        return size == null ? url : url + "_" + size.x + "x" + size.y;
    }
}
