/*
 * A preset style that turns on background and header, leaving the drawable null and collapsible
 * off.
 */
package com.ralsadex.support.cardlist.style;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;

public class CardStyleHasBgHasHeader extends CardStyle {

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CardStyleHasBgHasHeader(Context context) {
        hasBackground = true;
        hasHeader = true;
    }
}
