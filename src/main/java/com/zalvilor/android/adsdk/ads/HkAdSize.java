package com.zalvilor.android.adsdk.ads;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;

/**
 * A banner size in dp, given as "WIDTHxHEIGHT" (e.g. "320x50") or by name: BANNER (320x50),
 * LARGE_BANNER (320x100), MEDIUM_RECTANGLE (300x250), FULL_BANNER (468x60), LEADERBOARD (728x90),
 * SMART_BANNER (full width x 50). A width of -1 means the full screen width.
 */
public class HkAdSize {
    protected final int width;
    protected final int height;

    public HkAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** Null for a text that names no size. */
    public static HkAdSize getAdSize(String size) {
        if (TextUtils.isEmpty(size)) {
            return null;
        }
        switch (size.trim().toUpperCase()) {
            case "BANNER":
                return new HkAdSize(320, 50);
            case "LARGE_BANNER":
                return new HkAdSize(320, 100);
            case "MEDIUM_RECTANGLE":
                return new HkAdSize(300, 250);
            case "FULL_BANNER":
                return new HkAdSize(468, 60);
            case "LEADERBOARD":
                return new HkAdSize(728, 90);
            case "SMART_BANNER":
                return new HkAdSize(-1, 50);
            default:
                String[] parts = size.toLowerCase().split("x");
                try {
                    return new HkAdSize(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()));
                } catch (RuntimeException e) {
                    return null;
                }
        }
    }

    public int getWidth(Context context) {
        if (width >= 0) {
            return width;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.round(metrics.widthPixels / metrics.density);
    }

    public int getHeight(Context context) {
        return height;
    }

    public int getWidthInPixels(Context context) {
        return Math.round(getWidth(context) * context.getResources().getDisplayMetrics().density);
    }

    public int getHeightInPixels(Context context) {
        return Math.round(getHeight(context) * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
