/*
 * A plain FrameLayout subclass that adds no behaviour of its own.
 */
package com.ralsadex.support.cardlist.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CardView extends FrameLayout {

    public CardView(Context context) {
        super(context);
    }

    public CardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
