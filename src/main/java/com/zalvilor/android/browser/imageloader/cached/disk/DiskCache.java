package com.zalvilor.android.browser.imageloader.cached.disk;

import java.io.File;

/** Image files by URL: get gives the file an URL is kept in, getFileName its name. */
public interface DiskCache {

    File get(String url);

    String getFileName(String url);
}
