package com.zalvilor.android.browser.news.taboola;

/**
 * Items of a feed list shown around the widget.
 */
public class ListItemsGenerator {

    public static class FeedListItem {
    }

    /** A placeholder item drawn in one colour. */
    public static class RandomItem extends FeedListItem {
        public final int color;

        public RandomItem(int color) {
            this.color = color;
        }
    }
}
