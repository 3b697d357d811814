package com.zalvilor.android.browser.imageloader;

import android.text.TextUtils;
import android.widget.ImageView;

import com.zalvilor.android.browser.imageloader.impl.DefaultImageLoader;

/**
 * The app's own image loader front: URLs go to a DefaultImageLoader (memory, disk, network).
 */
public class ImageLoaderEngine {

    private static ImageLoaderEngine instance;
    /** Made on first display, on the UI thread (DefaultImageLoader posts to the thread that made it). */
    private ImageLoader loader;

    public static synchronized ImageLoaderEngine getInstance() {
        if (instance == null) {
            instance = new ImageLoaderEngine();
        }
        return instance;
    }

    public synchronized void displayImage(ImageView view, int placeholderResId, String url) {
        if (loader == null) {
            loader = new DefaultImageLoader();
        }
        ImageConfig config = new ImageConfig();
        config.view = view;
        config.placeholderResId = placeholderResId;
        config.url = url;
        loader.displayImage(config);
    }

    /** An http(s) URL of a png, jpg, jpeg, gif or webp image. */
    public boolean isValidImageUrl(String url) {
        return !TextUtils.isEmpty(url) && url.matches("(?i)^https?://.+\\.(png|jpe?g|gif|webp)(\\?.*)?$");
    }
}
