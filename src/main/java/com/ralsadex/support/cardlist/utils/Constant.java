/*
 * Holds the log tag that CardListView uses for its log calls.
 */
package com.ralsadex.support.cardlist.utils;

public final class Constant {
    public static final String TAG = "Card";
}
