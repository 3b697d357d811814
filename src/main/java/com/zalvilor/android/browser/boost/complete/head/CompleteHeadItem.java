/*
 * Data holder for the result header: resource ids for the large and small icons and background
 * color, plain and spannable forms of title and description, and a one-item flag. CompleteHeadView
 * copies these into a HeadAnimView, preferring a non-null spannable form over the plain one.
 */
package com.zalvilor.android.browser.boost.complete.head;

import android.text.SpannableStringBuilder;

import com.zalvilor.android.browser.boost.recyclerviewofmutitype.Item;

public class CompleteHeadItem implements Item {

    private int imageResourceId;
    private int smallImageResourceId;

    private CharSequence title;

    private CharSequence description;

    /**
     * When non-null, CompleteHeadView shows this instead of title.
     */
    private SpannableStringBuilder spannableTitle;

    private SpannableStringBuilder spannableDescription;
    /**
     * Color resource id, resolved to a color by ResUtil when the header binds.
     */
    private int backgroundColorId;
    /**
     * Passed through unchanged to HeadAnimView.setIsHasOneItem.
     */
    private int hasOneItem;

    public int getImageResourceId() {
        return imageResourceId;
    }

    public CharSequence getTitle() {
        return title;
    }

    public CharSequence getDescription() {
        return description;
    }

    public SpannableStringBuilder getSpannableDescription() {
        return spannableDescription;
    }

    public SpannableStringBuilder getSpannableTitle() {
        return spannableTitle;
    }

    public int getBackgroundColorId() {
        return backgroundColorId;
    }

    public int getHasOneItem() { return hasOneItem; }

    public void setImageResourceId(int imageResourceId) {
        this.imageResourceId = imageResourceId;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    /**
     * Sets both forms in one call; the header view will display sb whenever it is non-null.
     */
    public void setTitleWithSpannable(CharSequence title, SpannableStringBuilder sb) {
        this.spannableTitle = sb;
        this.title = title;
    }

    public void setDescription(CharSequence description) {
        this.description = description;
    }

    public void setBackgroundColorId(int backgroundColorId) {
        this.backgroundColorId = backgroundColorId;
    }

    public void setHasOneItem(int hasOneItem) {
        this.hasOneItem = hasOneItem;
    }

    public void setSmallImageResourceId(int smallImageResourceId) {
        this.smallImageResourceId = smallImageResourceId;
    }

    public int getSmallImageResourceId() {
        return smallImageResourceId;
    }
}
