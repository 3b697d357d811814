/*
 * A preset style with every setting off, matching the base defaults.
 */
package com.ralsadex.support.cardlist.style;

public class CardStyleNoBgNoHeader extends CardStyle {

    public CardStyleNoBgNoHeader() {
        hasBackground = false;
        background = null;
        hasHeader = false;
    }
}
