/*
 * Quality levels in ascending declaration order, which Video's comparator relies on.
 */
package com.zalvilor.android.browser.video.util;

public enum VideoQuality {
    auto,
    small,
    medium,
    hd720,
    hd1080,
    ;

    public static VideoQuality preferQualityForScreen(int width, int height) {
        // Only width counts: 480 to 719 gives medium, and 1080 and up gives hd1080.
        if (width < 480) {
            return small;
        } else if (width < 720) {
            return medium;
        } else if (width < 1080) {
            return hd720;
        } else {
            return hd1080;
        }
    }
}
