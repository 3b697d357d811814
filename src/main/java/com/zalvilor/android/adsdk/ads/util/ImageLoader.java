/*
 * Keeps one Glide-backed loader for the process and loads each URL into a view.
 */
package com.zalvilor.android.adsdk.ads.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Shows ad images from their URLs.
 */
public class ImageLoader {
    private static ImageLoader instance;
    private final Context context;

    private ImageLoader(Context context) {
        // Storing the application context keeps the static instance from holding an Activity
        // alive.
        this.context = context.getApplicationContext();
    }

    /**
     * Only the first caller's context is used; later context arguments are ignored.
     */
    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader(context);
        }
        return instance;
    }

    public void displayImage(ImageView imageView, String url) {
        if (imageView != null) {
            Glide.with(context).load(url).into(imageView);
        }
    }
}
