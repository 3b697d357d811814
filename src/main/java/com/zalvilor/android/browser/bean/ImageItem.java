package com.zalvilor.android.browser.bean;

import android.net.Uri;

/**
 * One cell of the feedback picture row: a picked picture, or (TYPE_ADD) the "add" cell.
 */
public class ImageItem {

    public static final int TYPE_PICTURE = 0;
    public static final int TYPE_ADD = 1;

    public final int type;
    public final Uri uri;

    public ImageItem(int type, Uri uri) {
        this.type = type;
        this.uri = uri;
    }
}
