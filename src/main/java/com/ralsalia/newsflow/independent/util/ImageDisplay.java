/*
 * Loads images from URL strings into an ImageView or into a caller's target, with a shared
 * placeholder color shown while loading, on failure and for a null URL. Each method builds one
 * GlideApp request from the view's context and starts it at once with into. The variants differ in
 * disk cache strategy, GIF decoding, a blur transformation, the placeholder color and which target
 * receives the result.
 */
package com.ralsalia.newsflow.independent.util;

import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.ralsalia.newsflow.R;
import com.ralsalia.newsflow.delail.util.DisplayUtil;

import jp.wasabeef.glide.transformations.BlurTransformation;

/**
 * Glide 工具类
 *
 */
public class ImageDisplay {
    public static final int BLUR_RADIUS = 6;

    /**
     * DiskCacheStrategy.ALL keeps both the downloaded data and the transformed result on disk, so
     * showing the same URL again avoids the network.
     */
    public static void display(ImageView imageView, String url){
        GlideApp.with(imageView.getContext())
                .load(url)
                .placeholder(R.color.color_placeholder)
                .error(R.color.color_placeholder)
                .fallback(R.color.color_placeholder)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
    }

    public static void displayGif(ImageView imageView, String url){
        // Only URLs ending in .gif are loaded, and any other URL leaves the view untouched; a null
        // url throws NullPointerException here, before Glide is reached.
        if (url.endsWith(".gif")){
            // asGif decodes the animation, NONE skips disk caching, and dontTransform stops into
            // from adding a fit or crop based on the view's scale type.
            GlideApp.with(imageView.getContext())
                    .asGif()
                    .load(url)
                    .placeholder(R.color.color_placeholder)
                    .error(R.color.color_placeholder)
                    .fallback(R.color.color_placeholder)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .dontTransform()
                    .into(imageView);
        }
    }

    /**
     * blurRadius goes through DisplayUtil.dip2px with the view's context before the blur is built;
     * apply comes after the cache settings and adds the blur transformation to them.
     */
    public static void displayBlurred(ImageView imageView, String url, int blurRadius){
        GlideApp.with(imageView.getContext())
                .load(url)
                .placeholder(R.color.color_placeholder)
                .error(R.color.color_placeholder)
                .fallback(R.color.color_placeholder)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .apply(RequestOptions.bitmapTransform(new BlurTransformation(DisplayUtil.dip2px(imageView.getContext(),blurRadius))))
                .into(imageView);
    }

    /**
     * Delivers the result to the given target instead of the view; imageView only supplies the
     * context.
     */
    public static void displayInto(ImageView imageView, String url, SimpleTarget target){
        GlideApp.with(imageView.getContext())
                .load(url)
                .placeholder(R.color.color_placeholder)
                .error(R.color.color_placeholder)
                .fallback(R.color.color_placeholder)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(target);
    }

    /**
     * Combines the blur of displayBlurred with delivery to a caller's target.
     */
    public static void displayBlurredInto(ImageView imageView, String url, SimpleTarget target, int blurRadius){
        GlideApp.with(imageView.getContext())
                .load(url)
                .placeholder(R.color.color_placeholder)
                .error(R.color.color_placeholder)
                .fallback(R.color.color_placeholder)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .apply(RequestOptions.bitmapTransform(new BlurTransformation(DisplayUtil.dip2px(imageView.getContext(),blurRadius))))
                .into(target);
    }

    /**
     * Same as displayInto, except that placeholder, error and fallback use the platform's black
     * color.
     */
    public static void displayWithDefaultColorInto(ImageView imageView, String url, SimpleTarget target){
        GlideApp.with(imageView.getContext())
                .load(url)
                .placeholder(android.R.color.black)
                .error(android.R.color.black)
                .fallback(android.R.color.black)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(target);
    }
}
