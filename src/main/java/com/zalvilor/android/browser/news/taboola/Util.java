package com.zalvilor.android.browser.news.taboola;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Helpers of the list adapters.
 */
public class Util {

    /** The largest value of a non-empty array. */
    public static int findMax(int[] values) {
        int max = values[0];
        for (int value : values) {
            max = Math.max(max, value);
        }
        return max;
    }

    /** Inflates layoutId with no parent. */
    public static View inflateView(Context context, int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, null);
    }
}
