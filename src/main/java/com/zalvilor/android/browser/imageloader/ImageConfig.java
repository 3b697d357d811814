package com.zalvilor.android.browser.imageloader;

import android.view.View;

/** One image request: its URL, the ImageView to fill and the resource shown until it arrives. */
public class ImageConfig {
    public String url;
    public View view;
    public int placeholderResId;
}
