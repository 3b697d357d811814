package com.ralsalia.newsflow.independent.hotUrl.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.DividerItemDecoration;

/**
 * Draws the given drawable between the rows of a list.
 */
public class RecycleViewDivider extends DividerItemDecoration {

    public RecycleViewDivider(Context context, int orientation) {
        super(context, orientation);
    }

    public void setDivider(Drawable divider) {
        setDrawable(divider);
    }
}
