/*
 * Both methods post their work through runOnUiThread, so they may be called from any thread, and
 * reach the keyboard through the activity's InputMethodManager.
 */
package com.zalvilor.android.browser.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows or hides the soft keyboard; safe to call from any thread.
 */
public class InputMethodUtils {

    public static void hideSoftInput(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View view = activity.getCurrentFocus();
                // With nothing focused, the decor view still carries the activity window's token,
                // so the keyboard can still be hidden.
                if (view == null) {
                    view = activity.getWindow().getDecorView();
                }
                imm(activity).hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        });
    }

    /**
     * Unlike hiding, this doesn't target a view: it toggles, so calling it while the keyboard is
     * already shown may hide it.
     */
    public static void showSoftInput(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // toggles for whichever window has focus, e.g. a dialog's input
                imm(activity).toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        });
    }

    private static InputMethodManager imm(Activity activity) {
        return (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
