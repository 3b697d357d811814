/*
 * Holds a log tag with the same value as the one in Constant.
 */
package com.ralsadex.support.cardlist.utils;

public final class Constants {
    public static final String TAG = "Card";
}
