/*
 * Stand-in for the maker's unpublished wcc framework (com.wcc.framework.util.RandomUtil).
 */
package com.wcc.framework.util;

import java.util.Random;

public final class RandomUtil {
    private static final Random RANDOM = new Random();

    private RandomUtil() {
    }

    /** A random int from min (inclusive) to max (exclusive). */
    public static int nextInt(int min, int max) {
        return min + RANDOM.nextInt(max - min);
    }
}
