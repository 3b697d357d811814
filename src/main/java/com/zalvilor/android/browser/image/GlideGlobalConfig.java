/*
 * A Glide module that, while Glide builds itself, points its disk cache at an "image" folder under
 * a "browser" directory in external storage. It also hands Glide the memory cache and bitmap pool
 * taken from ImageLoader.getInstance(), so both paths share the same in-memory image storage.
 */
package com.zalvilor.android.browser.image;

import android.content.Context;
import android.os.Environment;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.module.GlideModule;
import com.wcc.framework.log.NLog;

import java.io.File;

public class GlideGlobalConfig implements GlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {

        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "browser";
        NLog.debug("GlideGlobalConfig", "path %s", path);
        // The cache size is in bytes, so Integer.MAX_VALUE allows about 2 GiB on disk.
        builder.setDiskCache(new DiskLruCacheFactory(path, "image", Integer.MAX_VALUE));
        builder.setMemoryCache(ImageLoader.getInstance().memoryCache);
        builder.setBitmapPool(ImageLoader.getInstance().bitmapPool);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {

    }
}
