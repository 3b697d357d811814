/*
 * Stacks adapter item views top to bottom in rows of one fixed height, one row per adapter entry.
 * onMeasure gives each child's LayoutParams its row through layoutAt: full width, top equal to
 * index times row height. onLayout then places children at those stored coordinates. setAdapter
 * registers this layout as the adapter's listener and rebuilds all children, after which the
 * adapter reports single removals and insertions through the listener callbacks. Every child must
 * carry this class's nested LayoutParams, because both passes cast to it.
 */
package com.ralsadex.support.cardlist.manage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.ralsadex.support.cardlist.R;
import com.ralsadex.support.cardlist.info.CardInfo;
import com.ralsadex.support.cardlist.manage.CardListManagerAdapter;

public class CardListManagerLayout extends ViewGroup implements CardListManagerAdapter.AdapterListener {

    /**
     * Null until setAdapter runs; reloadViews checks for null, but createView dereferences it
     * directly.
     */
    private CardListManagerAdapter adapter;

    public CardListManagerLayout(Context context) {
        super(context);
    }

    public CardListManagerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Ignores the l, t, r, b bounds and uses only the left/top/width/height that onMeasure
        // stored in each child's params.
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            child.layout(lp.left, lp.top, lp.left + lp.width, lp.top + lp.height);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The dimensions set here are replaced by the setMeasuredDimension call at the end, once
        // the rows are summed.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // Every row gets this resource height, whatever its content would ask for.
        int childHeight = getResources().getDimensionPixelOffset(R.dimen.card_manage_item_height);
        int count = getChildCount();
        int height = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // Recomputes this child's row from its current child index, so reordering children
            // alone moves them.
            lp.layoutAt(widthSize, childHeight, i);

            // The width spec keeps the parent's mode, while the height is forced to exactly the
            // row height.
            int childWidthSpec = MeasureSpec.makeMeasureSpec(lp.width, widthMode);
            int childHeightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
            child.measure(childWidthSpec, childHeightSpec);

            height += childHeight;
        }

        // The height is child count times row height: four children at 60px give 240, and no
        // children give 0. The width is the spec size whatever its mode.
        setMeasuredDimension(widthSize, height);
    }

    /**
     * The adapter must be non-null. The listener is attached before the rebuild, so later changes
     * reach this layout.
     */
    public void setAdapter(CardListManagerAdapter adapter) {
        this.adapter = adapter;
        this.adapter.setListener(this);
        reloadViews();
    }

    public CardListManagerAdapter getAdapter() {
        return adapter;
    }

    public void reloadViews() {
        // Clearing first keeps repeated calls from duplicating children, and adding in adapter
        // order makes each child index equal its adapter index.
        removeAllViews();
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                View v = createView(i);
                addView(v);
            }
        }
    }

    @Override
    public void onCardRemoved(CardInfo info) {
        View removed = null;
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // Matches by reference on the view tag, so only a view tagged with this very CardInfo
            // object is found. Only the first match is removed, and no match leaves the children
            // unchanged.
            if (child.getTag() == info) {
                removed = child;
                break;
            }
        }

        if (removed != null) {
            removeView(removed);
        }
    }

    /**
     * Builds the adapter item at index and adds its view at the same child position.
     */
    @Override
    public void onCardInserted(int index) {
        View v = createView(index);
        addView(v, index);
    }

    protected View createView(int index) {
        // Passing null as the convert view asks the adapter for a new view each time. Subclasses
        // override this to decorate every view that reloadViews or onCardInserted adds.
        return adapter.getView(index, null, this);
    }

    /**
     * Both dimensions start as MATCH_PARENT, but layoutAt overwrites width and height with pixel
     * values on each measure pass.
     */
    public static class LayoutParams extends ViewGroup.LayoutParams {

        public int left;
        public int top;
        private int index;
        // for animations
        public int initialLeft = -1;
        /**
         * A value of -1 means no first position has been recorded yet. layoutAt fills each field
         * only while it is -1, so later passes leave the recorded position alone unless a caller
         * resets it.
         */
        public int initialTop = -1;

        public LayoutParams() {
            super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        /**
         * Example: index 2 with height 60 gives left 0 and top 120.
         */
        public void layoutAt(int width, int height, int index) {
            this.index = index;
            this.width = width;
            this.height = height;
            this.left = 0;
            this.top = this.index * height;

            if (initialLeft == -1) initialLeft = this.left;
            if (initialTop == -1) initialTop = this.top;
        }
    }
}
