package com.zalvilor.android.browser.mudule.view.behavior;

/**
 * Bounds a value to a range in float and int forms. A value below min yields min, a value above
 * max yields max, and anything else comes back unchanged.
 */
class MathUtils {
    static float clamp(float value, float min, float max) {
        if (value < min) {
            return min;
        } else if (value > max) {
            return max;
        }
        return value;
    }

    static int clamp(int value, int min, int max) {
        if (value < min) {
            return min;
        } else if (value > max) {
            return max;
        }
        return value;
    }
}
