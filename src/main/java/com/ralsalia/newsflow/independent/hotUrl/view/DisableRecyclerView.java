/*
 * A RecyclerView that can ignore all touch input. It tells one listener each time a child view is
 * attached to the window, which happens as rows are laid out or come into view.
 */
package com.ralsalia.newsflow.independent.hotUrl.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * RecyclerView whose scrolling can be switched off and that reports each row it shows.
 */
public class DisableRecyclerView extends RecyclerView {

    private OnViewDisPlayListener displayListener;
    private boolean enableScroll = true;

    public DisableRecyclerView(Context context) {
        super(context);
    }

    public DisableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewDisplayListener(OnViewDisPlayListener listener) {
        displayListener = listener;
    }

    public void setEnableScroll(boolean enableScroll) {
        this.enableScroll = enableScroll;
    }

    /**
     * The listener fires on every attach, so a recycled row that is shown again is reported again.
     * Callers that count each item once need their own marker.
     */
    @Override
    public void onChildAttachedToWindow(View child) {
        super.onChildAttachedToWindow(child);
        if (displayListener != null) {
            displayListener.onViewDisplay(child);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // With scrolling off, both touch hooks return false, so the list neither takes gestures
        // from its children nor scrolls under touch. Scrolling from code is not affected.
        return enableScroll && super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return enableScroll && super.onTouchEvent(e);
    }

    public interface OnViewDisPlayListener {
        void onViewDisplay(View view);
    }
}
