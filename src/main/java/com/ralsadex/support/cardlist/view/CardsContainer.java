/*
 * A LinearLayout subclass with no added behaviour; CardListView finds it by id and fills it with
 * card views.
 */
package com.ralsadex.support.cardlist.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CardsContainer extends LinearLayout {

    public CardsContainer(Context context) {
        super(context);
    }

    public CardsContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
