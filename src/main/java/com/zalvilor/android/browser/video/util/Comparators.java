/*
 * Three-way comparisons for primitive pairs that return negative, zero or positive. compareIntLong
 * widens the int to long, so 5 against 5L gives 0.
 */
package com.zalvilor.android.browser.video.util;

public class Comparators {

    public static int compareFloats(float lhs, float rhs) {
        return Float.compare(lhs, rhs);
    }

    public static int compareDoubles(double lhs, double rhs) {
        return Double.compare(lhs, rhs);
    }

    public static int compareIntLong(int lhs, long rhs) {
        return lhs < rhs ? -1 : (lhs == rhs ? 0 : 1);
    }

    public static int compareLongs(long lhs, long rhs) {
        return lhs < rhs ? -1 : (lhs == rhs ? 0 : 1);
    }
}
