package com.zalvilor.android.browser.imageloader;

/**
 * Loads the image of an ImageConfig into its view (displayImage), or fetches it ahead into the
 * caches (preload, true when it is cached).
 */
public interface ImageLoader {

    void displayImage(ImageConfig config);

    boolean preload(ImageConfig config);
}
