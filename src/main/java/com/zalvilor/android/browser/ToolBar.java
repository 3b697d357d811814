package com.zalvilor.android.browser;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The bottom bar of the browser screen (back, forward, home). HEIGHT holds its last laid-out
 * height in pixels, for views that place themselves above it.
 */
public class ToolBar extends LinearLayout {

    public static int HEIGHT;

    public ToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        HEIGHT = h;
    }
}
