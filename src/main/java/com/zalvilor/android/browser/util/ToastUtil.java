/*
 * Every public variant ends in the private show, which cancels the toast held in the static field
 * before making the next one. Rapid calls therefore display only the latest text.
 */
package com.zalvilor.android.browser.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts on the application context; a new toast replaces the one still showing.
 */
public class ToastUtil {

    private static Toast toast;

    public static void show(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    /**
     * Resource ids are resolved to a string with the caller's context before showing.
     */
    public static void show(Context context, int resId) {
        show(context, context.getString(resId));
    }

    public static void showToast(Context context, String text) {
        show(context, text);
    }

    public static void showToast(Context context, int resId) {
        show(context, resId);
    }

    /** An error stays up longer. */
    public static void showError(Context context, int resId) {
        show(context, context.getString(resId), Toast.LENGTH_LONG);
    }

    private static void show(Context context, CharSequence text, int duration) {
        if (toast != null) {
            toast.cancel();
        }
        // The application context keeps the static field from holding on to an activity.
        toast = Toast.makeText(context.getApplicationContext(), text, duration);
        toast.show();
    }
}
