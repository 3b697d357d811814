/*
 * Base CoordinatorLayout behavior that sizes and places a scrolling view beneath a header that the
 * subclass picks from the child's dependencies. onMeasureChild gives a match_parent or
 * wrap_content child the parent's height, minus the header's height, plus the header's scroll
 * range. layoutChild then puts the child's top at the header's bottom, applies gravity within that
 * area and shifts it up by getHeaderOffset. Both passes call findHeaderView, and when it returns
 * null the default measuring and layout apply.
 */
package com.zalvilor.android.browser.mudule.view.behavior;

import android.content.Context;
import android.graphics.Rect;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Measures and lays out a view below the header sibling returned by
 * {@link #findHeaderView(List)}.
 */
public abstract class HeaderScrollingViewBehavior extends ViewOffsetBehavior<View> {
    /**
     * Reused by layoutChild, so no Rect is allocated on each layout pass.
     */
    private final Rect childRect = new Rect();
    private final Rect outRect = new Rect();

    /**
     * Upper bound for the upward shift in getHeaderOffset, and when it is 0 no shift is applied.
     */
    private int maxOffset;

    HeaderScrollingViewBehavior() {
    }

    HeaderScrollingViewBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onMeasureChild(CoordinatorLayout parent, View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        final int childLpHeight = child.getLayoutParams().height;
        // Only match_parent and wrap_content heights are measured here
        if (childLpHeight == ViewGroup.LayoutParams.MATCH_PARENT ||
                childLpHeight == ViewGroup.LayoutParams.WRAP_CONTENT) {

            // Find the header view this child depends on
            List<View> dependencies = parent.getDependencies(child);
            final View header = findHeaderView(dependencies);
            if (header != null) {
                // A header that fits system windows passes the flag on to the child. Layout is
                // then requested and true is returned, so this pass measures nothing and the next
                // pass measures with the flag in place.
                if (ViewCompat.getFitsSystemWindows(header) && !ViewCompat.getFitsSystemWindows(child)) {
                    ViewCompat.setFitsSystemWindows(child, true);
                    if (ViewCompat.getFitsSystemWindows(child)) {
                        child.requestLayout();
                        return true;
                    }
                }

                // Before the header's first layout this branch is skipped, and returning false
                // lets the parent measure the child itself.
                if (ViewCompat.isLaidOut(header)) {
                    final int availableHeight = View.MeasureSpec.getSize(parentHeightMeasureSpec);
                    final int height = availableHeight == 0
                            // If the measure spec doesn't specify a size, use the current height
                            ? parent.getHeight()
                            : availableHeight;

                    // Example: a 1920 px parent with a 500 px header and the default scroll range
                    // of 500 gives 1920, while a subclass range of 300 gives 1720. MATCH_PARENT
                    // asks for exactly that height and WRAP_CONTENT for at most that.
                    final int verticalSpec = View.MeasureSpec.makeMeasureSpec(
                            // Deduct the header's height and add back its scroll range
                            height - header.getMeasuredHeight()
                                    + getScrollRange(header),
                            childLpHeight == ViewGroup.LayoutParams.MATCH_PARENT
                                    ? View.MeasureSpec.EXACTLY
                                    : View.MeasureSpec.AT_MOST);
                    // Now measure the scrolling view with the correct height
                    parent.onMeasureChild(child, parentWidthMeasureSpec,
                            widthUsed, verticalSpec, heightUsed);

                    return true;
                }
            }
        }
        return false;
    }

    /**
     * By default the header can scroll its whole measured height away, and subclasses may narrow
     * this.
     */
    protected int getScrollRange(View header) {
        return header.getMeasuredHeight();
    }

    protected abstract View findHeaderView(List<View> dependencies);

    @Override
    protected void layoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        final View header = findHeaderView(parent.getDependencies(child));
        if (header != null) {
            final CoordinatorLayout.LayoutParams lp =
                    (CoordinatorLayout.LayoutParams) child.getLayoutParams();
            final Rect available = childRect;
            // The bottom edge reaches past the parent by the header's bottom, so a child measured
            // taller than the space under the header still fits the rectangle handed to gravity.
            available.set(parent.getPaddingLeft() + lp.leftMargin,
                    header.getBottom() + lp.topMargin,
                    parent.getWidth() - parent.getPaddingRight() - lp.rightMargin,
                    parent.getHeight() + header.getBottom()
                            - parent.getPaddingBottom() - lp.bottomMargin);

            final Rect out = outRect;
            GravityCompat.apply(
                    resolveGravity(lp.gravity),
                    child.getMeasuredWidth(),
                    child.getMeasuredHeight(),
                    available,
                    out,
                    layoutDirection);

            final int overlap = getHeaderOffset(header);

            // Both edges move up by the same overlap, so the child keeps its measured height.
            child.layout(out.left, out.top - overlap, out.right, out.bottom - overlap);
            int i = out.top;
            header.getBottom();
        } else {
            // If we don't have a referenced header view, lay out as per normal
            super.layoutChild(parent, child, layoutDirection);
        }
    }

    /**
     * 根据header的滚动比例计算子View的偏移量
     */
    private final int getHeaderOffset(View header) {
        // Example: ratio 0.5 with maxOffset 40 rounds to 20, and the clamp keeps the result within
        // 0..maxOffset.
        if (maxOffset != 0) {
            final float ratio = getScrollRatio(header);
            return MathUtils.clamp(Math.round(ratio * maxOffset), 0, maxOffset);
        }
        return 0;
    }

    /**
     * Fixed at 1, so the offset equals maxOffset whenever maxOffset is nonzero.
     */
    private float getScrollRatio(View header) {
        return 1;
    }

    /**
     * NO_GRAVITY becomes top and start, so GravityCompat.apply places the child in the upper
     * leading corner.
     */
    private static int resolveGravity(int gravity) {
        return gravity == Gravity.NO_GRAVITY ? Gravity.START | Gravity.TOP : gravity;
    }
}
