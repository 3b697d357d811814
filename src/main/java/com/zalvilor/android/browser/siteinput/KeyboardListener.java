/*
 * Detects the soft keyboard opening and closing for one EditText. It compares the display height
 * with the bottom of the window's visible frame on each global layout pass, then calls the
 * subclass's onKeyboardStateChanged. The EditText's context must be an Activity. The listener must
 * be registered on a ViewTreeObserver by the caller.
 */
package com.zalvilor.android.browser.siteinput;

import android.app.Activity;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;

public abstract class KeyboardListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private EditText editText;
    private int lastKeyboardHeight;
    private final Rect visibleFrame;

    public KeyboardListener(EditText editText) {
        this.lastKeyboardHeight = 0;
        this.visibleFrame = new Rect();
        // A null EditText is rejected at construction, so onGlobalLayout can use it without
        // checks.
        if (editText == null) {
            throw new NullPointerException("view is null");
        } else {
            int screenHeight = editText.getContext().getResources().getDisplayMetrics().heightPixels;
            this.editText = editText;
        }
    }


    @Override
    public void onGlobalLayout() {
        View activityFrameLayout = editText.getRootView();
        if (activityFrameLayout == null) {
            return;
        }
        DisplayMetrics screenMetrics = new DisplayMetrics();
        // The cast throws ClassCastException unless the EditText was created with an Activity
        // context.
        WindowManager windowManager = ((Activity) editText.getContext()).getWindowManager();
        windowManager.getDefaultDisplay().getMetrics(screenMetrics);

        activityFrameLayout.getWindowVisibleDisplayFrame(visibleFrame);
        // Example: display 1920 px high and visible bottom 1100 gives heightDiff 820.
        int heightDiff = screenMetrics.heightPixels - visibleFrame.bottom; // Get keyboard height from view.

        // A keyboard is reported only when the gap exceeds 200 px, the EditText has focus, and the
        // height differs from the last report, so repeated layout passes with the same 820 px send
        // one show event.
        if (lastKeyboardHeight != heightDiff && heightDiff > 200 && editText.hasFocus()) {
            lastKeyboardHeight = heightDiff;
            KeyboardInfo keyboardInfo = new KeyboardInfo();
            keyboardInfo.left = visibleFrame.left;
            keyboardInfo.bottom = visibleFrame.bottom;
            keyboardInfo.width = visibleFrame.width();
            keyboardInfo.keyboardHeight = lastKeyboardHeight;
            dispatchKeyboardState(true, keyboardInfo);
        } else if (heightDiff < 0 || !editText.hasFocus()
                || (lastKeyboardHeight > 0 && heightDiff < 200)) {
            // Storing the small or negative gap means a later keyboard of any height over 200 px
            // counts as a change. Losing focus sends a hide event on every layout pass. A gap of
            // 0–200 px with nothing shown before sends no event.
            lastKeyboardHeight = heightDiff;
            dispatchKeyboardState(false, null);
        }
    }

    private void dispatchKeyboardState(boolean show, @Nullable KeyboardInfo info) {
        onKeyboardStateChanged(show, info);
    }

    public abstract void onKeyboardStateChanged(boolean show, @Nullable KeyboardInfo info);


    public static class KeyboardInfo {
        /**
         * Values are pixel coordinates copied from the visible frame: its left, bottom and width,
         * plus the computed keyboard height.
         */
        public double bottom;
        public double left;
        public double width;
        public double keyboardHeight;
    }
}
