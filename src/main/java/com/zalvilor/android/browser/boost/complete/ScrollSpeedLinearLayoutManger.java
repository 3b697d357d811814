/*
 * LinearLayoutManager whose smooth scrolls use a custom scroller that moves at a fixed per-pixel
 * pace and lands the target item at the top of the list. useFastScroll and useSlowScroll rescale
 * the stored speed factor by screen density.
 */
package com.zalvilor.android.browser.boost.complete;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

public class ScrollSpeedLinearLayoutManger extends LinearLayoutManager {

    /**
     * Scroll speed factor, set by smoothScrollToPosition, useFastScroll and useSlowScroll.
     */
    private float scrollSpeed = 0.03f;

    private Context context;
    public ScrollSpeedLinearLayoutManger(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        TopSnappedSmoothScroller smoothScroller = new TopSnappedSmoothScroller(recyclerView.getContext());
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
        scrollSpeed = 50;
    }

    public void useFastScroll() {
        // Scales by density: at density 3 this stores 0.9, ten times the slow value of 0.09.
        scrollSpeed = context.getResources().getDisplayMetrics().density * 0.3f;
    }

    public void useSlowScroll() {
        scrollSpeed = context.getResources().getDisplayMetrics().density * 0.03f;
    }

    private class TopSnappedSmoothScroller extends LinearSmoothScroller {
        public TopSnappedSmoothScroller(Context context) {
            super(context);
        }

        @Override
        public PointF computeScrollVectorForPosition(int targetPosition) {
            // Delegating to the layout manager lets the scroll direction follow its orientation
            // and reverse-layout setting.
            return ScrollSpeedLinearLayoutManger.this.computeScrollVectorForPosition(targetPosition);
        }
        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // Milliseconds per pixel; at density 2 this gives 2.5 ms, so a 400 px distance takes
            // about 1 second.
            return 5f / displayMetrics.density;
        }
        @Override
        protected int getVerticalSnapPreference() {
            // Aligns the target item's top edge with the list's top once scrolling ends.
            return SNAP_TO_START;
        }
    }
}
