package com.zalvilor.android.browser.imageloader.cached.disk;

import com.zalvilor.android.browser.util.MD5Utils;

import java.io.File;

/** Keeps every image, named by the MD5 of its URL, in one directory; nothing is evicted. */
public class UnlimitedDiskCache implements DiskCache {

    private final File dir;

    public UnlimitedDiskCache(File dir) {
        this.dir = dir;
    }

    @Override
    public File get(String url) {
        return new File(dir, getFileName(url));
    }

    @Override
    public String getFileName(String url) {
        return MD5Utils.md5(url);
    }
}
