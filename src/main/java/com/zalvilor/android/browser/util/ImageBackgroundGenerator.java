/*
 * Samples a grid of pixels, keeps the mostly opaque ones and averages their red, green and blue.
 */
package com.zalvilor.android.browser.util;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * A background colour for an icon: the average of its opaque pixels (white for none).
 */
public class ImageBackgroundGenerator {

    public static int generate(Bitmap bitmap) {
        long r = 0, g = 0, b = 0, n = 0;
        // The step gives about 16 samples along the shorter side: a 96x64 bitmap has step 4, so
        // 24x16 samples; sides under 32 px read every pixel.
        int step = Math.max(1, Math.min(bitmap.getWidth(), bitmap.getHeight()) / 16);
        for (int y = 0; y < bitmap.getHeight(); y += step) {
            for (int x = 0; x < bitmap.getWidth(); x += step) {
                int pixel = bitmap.getPixel(x, y);
                // Only pixels more than half opaque count, so transparent margins don't pull the
                // average toward black.
                if (Color.alpha(pixel) > 128) {
                    r += Color.red(pixel);
                    g += Color.green(pixel);
                    b += Color.blue(pixel);
                    n++;
                }
            }
        }
        return n == 0 ? Color.WHITE : Color.rgb((int) (r / n), (int) (g / n), (int) (b / n));
    }
}
