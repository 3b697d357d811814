/*
 * Moves the news header, which is the view this behavior is attached to, by translation between 0
 * and the pager offset from R.dimen.news_header_pager_offset. Nested scrolls from a sibling move
 * it by a quarter of each step and are fully consumed. When a touch ends, the header snaps to one
 * end through a FlingRunnable driven by a shared OverScroller. Resting at the offset counts as
 * expanded and anything else as collapsed, and changes go to the OnPagerStateListener. Touches
 * outside the pager view go to a PullStateView, and each range check is reported to the
 * EventHepler.
 */
package com.zalvilor.android.browser.mudule.view.behavior;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import com.zalvilor.android.browser.R;
import com.zalvilor.android.browser.app.GlobalContext;
import com.zalvilor.android.browser.news.view.PullStateView;

import java.lang.ref.WeakReference;

public class NewsHeaderPagerBehavior extends ViewOffsetBehavior {
    private static final String TAG = "NewsHeaderPagerBehavior";
    public static final int STATE_COLLAPSED = 0;
    public static final int STATE_EXPANDED = 1;
    public static final int SCROLL_DURATION_SHORT = 300;
    public static final int SCROLL_DURATION_LONG = 600;
    /**
     * Set in layoutChild and read by scrollToTop, scrollToOffset and settleAfterTouch, so those
     * methods act only after the first layout.
     */
    private WeakReference<CoordinatorLayout> parentRef;
    private WeakReference<View> headerRef;
    private WeakReference<PullStateView> pullStateViewRef;
    private WeakReference<View> pagerViewRef;
    private int state = STATE_COLLAPSED;
    private OverScroller scroller;
    private OnPagerStateListener listener;
    private EventHepler eventHelper;
    private boolean pullEnabled = true;
    /**
     * Set by any touch event other than ACTION_UP, and settleAfterTouch snaps only while it is
     * set.
     */
    private boolean touching = false;
    /**
     * Window position of the pager view, taken on ACTION_DOWN and reused for each ACTION_MOVE.
     */
    private int[] location = new int[2];
    private boolean touchInPager;
    /**
     * The runnable currently posted for the animation, removed from the header before a new
     * animation starts.
     */
    private FlingRunnable flingRunnable;

    public NewsHeaderPagerBehavior() {
        initScroller();
    }

    public NewsHeaderPagerBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScroller();
    }

    public void setOnPagerStateListener(OnPagerStateListener l) {
        listener = l;
    }

    public void setEventHelper(EventHepler eventHelper) {
        this.eventHelper = eventHelper;
    }

    private void initScroller() {
        scroller = new OverScroller(GlobalContext.getInstance().getContext());
    }

    @Override
    protected void layoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        super.layoutChild(parent, child, layoutDirection);
        parentRef = new WeakReference<>(parent);
        headerRef = new WeakReference<>(child);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int nestedScrollAxes) {
        // The header joins a vertical nested scroll only while its translation is in range and not
        // already at the offset. Once it sits at the offset, the scrolling view handles scrolls
        // itself.
        return (nestedScrollAxes & View.SCROLL_AXIS_VERTICAL) != 0
                && canMoveHeader(child, 0) && !isHeaderAtOffset(child);
    }

    /**
     * The fling is consumed while the header is between its ends, so the scrolling view does not
     * fling under it.
     */
    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, View child, View target, float velocityX, float velocityY) {
        // Return true if we're not at the final scroll position
        return !isHeaderAtOffset(child);
    }

    private boolean isHeaderAtOffset(View child) {
        // The comparison is exact. FlingRunnable sets whole-pixel values from the scroller, so a
        // finished animation can equal the offset.
        return child.getTranslationY() == getHeaderOffset();
    }

    public boolean isExpanded() {
        return state == STATE_EXPANDED;
    }

    public boolean isCollapsed() {
        return state == STATE_COLLAPSED;
    }

    private void setState(int newState) {
        // The listener fires only on a real change, so repeated updateState calls with the same
        // result stay silent.
        if (state != newState) {
            state = newState;
            if (state == STATE_COLLAPSED) {
                listener.onCollapsed();
            } else {
                listener.onExpanded();
            }
        }
    }

    /**
     * Snaps the header for a touch still marked as in progress, unless the header is expanded.
     * Clearing the flag first stops a second call from snapping again.
     */
    public void settleAfterTouch() {
        if (touching && !isExpanded()) {
            touching = false;
            if (parentRef != null && headerRef != null && headerRef.get() != null
                    && parentRef.get() != null) {
                snapHeader(parentRef.get(), headerRef.get());
            }
        }
    }

    private boolean canMoveHeader(View target, float dy) {
        if (pullEnabled) {
            // Subtracting dy predicts the next translation. With an offset of -300 and a
            // translation of -280, a dy of 40 gives -320, which is out of range, so the move is
            // refused.
            final int targetTranslationCurrentY = (int) (target.getTranslationY() - dy);
            final int minOffset = getHeaderOffset();
            if (targetTranslationCurrentY < minOffset || targetTranslationCurrentY > 0) {
                // The helper hears true only when the predicted position is inside the range.
                if (eventHelper != null) {
                    eventHelper.onHeaderRangeChanged(false);
                }
                return false;
            }
            if (eventHelper != null) {
                eventHelper.onHeaderRangeChanged(true);
            }
            return true;
        }
        if (eventHelper != null) {
            eventHelper.onHeaderRangeChanged(false);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, View child, MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            touching = false;
            if (!isExpanded()) {
                snapHeader(parent, child);
            }
        } else {
            touching = true;
        }

        // Pull touches are forwarded only while collapsed, and only when the finger is outside the
        // pager view.
        if (pullEnabled && !isExpanded() && pullStateViewRef != null && pullStateViewRef.get() != null) {
            updateTouchInPager(ev);
            if (!touchInPager) {
                pullStateViewRef.get().handleTouch(ev);
            }
        }
        return super.onTouchEvent(parent, child, ev);
    }

    /**
     * 更新手指是否在PageView中
     */
    private void updateTouchInPager(MotionEvent ev) {
        if (ev == null) {
            return;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pagerViewRef.get().getLocationInWindow(location);
                // The raw Y is compared with the pager's top and bottom as found by
                // getLocationInWindow, counting the bottom edge as inside.
                touchInPager = ev.getRawY() > (location[1])
                        && ev.getRawY() <= (location[1] + pagerViewRef.get().getMeasuredHeight());
                break;
            case MotionEvent.ACTION_MOVE:
                touchInPager = ev.getRawY() > (location[1])
                        && ev.getRawY() <= (location[1] + pagerViewRef.get().getMeasuredHeight());
                break;
            case MotionEvent.ACTION_UP:
                touchInPager = false;
                break;
        }
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, View child,
                            View target, int dx, int dy, int[] consumed) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
        // Header按滑动距离的1/4移动
        final float scaledDy = dy / 4f;
        // When the next step would leave the range, the header is pinned instead: a positive dy
        // sets it to the offset and a negative one to 0. Otherwise it moves by a quarter, so a dy
        // of 40 shifts it by 10.
        if (!canMoveHeader(child, scaledDy)) {
            child.setTranslationY(scaledDy > 0 ? getHeaderOffset() : 0);
        } else {
            final float newTranslation = child.getTranslationY() - scaledDy;
            child.setTranslationY(newTranslation);
        }

        // All of dy is consumed, even the part the header did not move, so the scrolling view
        // never scrolls during a nested scroll the header accepted.
        consumed[1] = dy;
    }

    private int getHeaderOffset() {
        return GlobalContext.getInstance().getContext().getResources().getDimensionPixelOffset(R.dimen.news_header_pager_offset);
    }

    private void snapHeader(CoordinatorLayout parent, View header) {
        if (flingRunnable != null) {
            header.removeCallbacks(flingRunnable);
            flingRunnable = null;
        }
        flingRunnable = new FlingRunnable(parent, header);

        // The threshold is a third of the offset. With -300, a translation of -150 is below -100
        // and goes to the offset, while -50 goes back to 0.
        if (header.getTranslationY() < (getHeaderOffset() / 3f)) {
            flingRunnable.flingToOffset(SCROLL_DURATION_SHORT);
        } else {
            flingRunnable.flingToTop(SCROLL_DURATION_SHORT);
        }
    }

    private void updateState(CoordinatorLayout parent, View child) {
        setState(isHeaderAtOffset(child) ? STATE_EXPANDED : STATE_COLLAPSED);
    }

    private class FlingRunnable implements Runnable {
        private final CoordinatorLayout parent;
        private final View header;

        FlingRunnable(CoordinatorLayout parent, View child) {
            this.parent = parent;
            this.header = child;
        }

        public void flingToOffset(int duration) {
            float dTrans = ViewCompat.getTranslationY(header);
            float offetTrans = getHeaderOffset() - dTrans;
            // The 0.1 nudges make the end point land on the offset. Example with an offset of -300
            // and a translation of -150.5: the start is -151 and the delta -149, ending at -300.
            // Without the nudges the start would be -150 and the delta -149, ending at -299.
            scroller.startScroll(0,Math.round(dTrans - 0.1f),
                    0,Math.round(offetTrans + 0.1f),duration);
            continueFling();
        }

        public void flingToTop(int duration) {
            float dTrans = ViewCompat.getTranslationY(header);
            scroller.startScroll(0, (int) dTrans, 0, (int) -dTrans, duration);
            continueFling();
        }

        /**
         * If the scroller is running, a fresh runnable is posted and stored in flingRunnable, so a
         * later removeCallbacks cancels the posted instance. If the scroller has already finished,
         * the state is updated at once.
         */
        private void continueFling() {

            if (scroller.computeScrollOffset()) {
                flingRunnable = new FlingRunnable(parent, header);
                ViewCompat.postOnAnimation(header, flingRunnable);
            } else {
                updateState(parent, header);
            }
        }

        @Override
        public void run() {
            // Each frame copies the scroller's Y into the header's translation and reposts this
            // runnable. Once the scroller stops, updateState decides between expanded and
            // collapsed.
            if (header != null && scroller != null) {
                if (scroller.computeScrollOffset()) {
                    ViewCompat.setTranslationY(header, (float) scroller.getCurrY());
                    ViewCompat.postOnAnimation(header, this);
                } else {
                    updateState(parent, header);
                }
            }
        }
    }

    public void scrollToTop() {
        scrollToTop(SCROLL_DURATION_LONG);
    }

    /**
     * Acts only from the expanded state, while scrollToOffset is the reverse and acts only when
     * not expanded.
     */
    public void scrollToTop(int duration) {
        View header = headerRef.get();
        CoordinatorLayout parent = parentRef.get();
        if (isExpanded() && header != null) {
            if (flingRunnable != null) {
                header.removeCallbacks(flingRunnable);
                flingRunnable = null;
            }
            flingRunnable = new FlingRunnable(parent, header);
            flingRunnable.flingToTop(duration);
        }
    }

    public void scrollToOffset() {
        scrollToOffset(SCROLL_DURATION_LONG);
    }

    public void scrollToOffset(int duration) {
        View header = headerRef.get();
        CoordinatorLayout parent = parentRef.get();
        if (!isExpanded()) {
            if (flingRunnable != null) {
                header.removeCallbacks(flingRunnable);
                flingRunnable = null;
            }
            flingRunnable = new FlingRunnable(parent, header);
            flingRunnable.flingToOffset(duration);
        }
    }

    /**
     * Must be set before the first state change, since setState calls it directly.
     */
    public interface OnPagerStateListener {
        void onExpanded();

        void onCollapsed();
    }

    public interface EventHepler {
        void onHeaderRangeChanged(boolean touchEnable);
    }

    public void setPullStateView(PullStateView pullStateView) {
        pullStateViewRef = new WeakReference<>(pullStateView);
    }

    /**
     * When false, canMoveHeader refuses every move and touches are no longer forwarded to the pull
     * view.
     */
    public void setPullEnabled(boolean pullEnabled) {
        this.pullEnabled = pullEnabled;
    }

    /**
     * Must be set before touches reach updateTouchInPager while pull is enabled, since that method
     * reads it directly.
     */
    public void setPagerView(View pagerView) {
        pagerViewRef = new WeakReference<>(pagerView);
    }
}
