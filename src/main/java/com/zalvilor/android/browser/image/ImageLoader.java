/*
 * Loads remote and resource images into ImageViews through Glide, with a placeholder while loading
 * and an error drawable on failure, and can round the corners. One shared instance owns a 16 MiB
 * LRU memory cache and a 16 MiB LRU bitmap pool, exposed as public fields.
 */
package com.zalvilor.android.browser.image;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemoryCache;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

/**
 * Loads images into views with Glide. Its memory cache and bitmap pool are the ones Glide is built
 * with (GlideGlobalConfig).
 */
public class ImageLoader {

    /**
     * 16 * 1024 * 1024 = 16,777,216 bytes, used as the size of both the memory cache and the
     * bitmap pool.
     */
    private static final int CACHE_BYTES = 16 * 1024 * 1024;
    private static final ImageLoader INSTANCE = new ImageLoader();

    public final MemoryCache memoryCache = new LruResourceCache(CACHE_BYTES);
    public final BitmapPool bitmapPool = new LruBitmapPool(CACHE_BYTES);

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public void loadImage(Context context, String url, ImageView view, int placeholder, int error) {
        Glide.with(context).load(url).apply(new RequestOptions().placeholder(placeholder).error(error)).into(view);
    }

    /** As loadImage, with corners rounded by radiusDp. */
    public void loadImage(Context context, String url, ImageView view, int placeholder, int error, int radiusDp) {
        // Converts the dp radius to pixels and rounds it, never going below 1 pixel. For example,
        // 8dp at density 1.5 gives 12px, and 0dp gives 1px.
        int radius = Math.max(1, Math.round(radiusDp * context.getResources().getDisplayMetrics().density));
        Glide.with(context).load(url).apply(new RequestOptions().placeholder(placeholder).error(error)
                .transform(new RoundedCorners(radius))).into(view);
    }

    public void loadImageRes(Context context, int resId, ImageView view) {
        Glide.with(context).load(resId).into(view);
    }
}
