/*
 * Holds a mutable set of card appearance settings: whether a background is shown and which
 * drawable it uses, whether a header is shown, and whether the card is collapsible. All settings
 * start off or null, and the subclasses preset them in their constructors.
 */
package com.ralsadex.support.cardlist.style;

import android.graphics.drawable.Drawable;

public class CardStyle {
    /**
     * This flag is independent of the background field, so setting a drawable does not turn it on.
     */
    protected boolean hasBackground = false;
    protected Drawable background = null;
    protected boolean hasHeader = false;
    protected boolean collapsible = false;


    public void setHasBackground(boolean hasBackground) {
        this.hasBackground = hasBackground;
    }

    public boolean hasBackground() {
        return hasBackground;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public Drawable getBackground() {
        return background;
    }

    public void setHasHeader(boolean hasHeader) {
        this.hasHeader = hasHeader;
    }

    public boolean hasHeader() {
        return hasHeader;
    }

    public boolean isCollapsible() {
        return collapsible;
    }

    public void setCollapsible(boolean collapsible) {
        this.collapsible = collapsible;
    }
}
