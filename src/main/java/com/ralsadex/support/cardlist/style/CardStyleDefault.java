/*
 * A style identical to the background-and-header preset, with nothing added.
 */
package com.ralsadex.support.cardlist.style;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;

public class CardStyleDefault extends CardStyleHasBgHasHeader {

    /**
     * The API level requirement is inherited from the superclass constructor's annotation.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CardStyleDefault(Context context) {
        super(context);
    }
}
