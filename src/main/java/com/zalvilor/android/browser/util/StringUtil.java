/*
 * Text checks that accept null: empty means null or zero length, and an email must match Android's
 * address pattern.
 */
package com.zalvilor.android.browser.util;

import android.util.Patterns;

public class StringUtil {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isEmail(String text) {
        return text != null && Patterns.EMAIL_ADDRESS.matcher(text).matches();
    }
}
