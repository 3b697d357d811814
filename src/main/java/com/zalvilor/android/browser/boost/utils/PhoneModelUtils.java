package com.zalvilor.android.browser.boost.utils;

import android.os.Build;

public class PhoneModelUtils {
    /**
     * True on Xiaomi's MIUI, whose builds carry the manufacturer name Xiaomi.
     */
    public static boolean isMiui() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
