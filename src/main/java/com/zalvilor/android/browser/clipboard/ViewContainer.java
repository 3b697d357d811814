/*
 * A handler set with setKeyEventHandler takes every key event of the window; without one, keys
 * reach the children as in any FrameLayout.
 */
package com.zalvilor.android.browser.clipboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.FrameLayout;

/**
 * Root of the clipboard tip's overlay window: hands the window's key events (Back) to its handler.
 */
public class ViewContainer extends FrameLayout {

    public interface KeyEventHandler {
        void onKeyEvent(KeyEvent event);
    }

    private KeyEventHandler keyEventHandler;

    public ViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setKeyEventHandler(KeyEventHandler handler) {
        keyEventHandler = handler;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (keyEventHandler != null) {
            keyEventHandler.onKeyEvent(event);
            // Returns true for every key and for both down and up events, so the handler must pick
            // out Back itself; children get no keys while it is set.
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
