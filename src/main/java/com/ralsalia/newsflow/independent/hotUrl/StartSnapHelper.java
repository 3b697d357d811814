/*
 * Snaps a RecyclerView so the chosen item's start edge lines up with the list's padded start,
 * instead of its center as in LinearSnapHelper. findSnapView picks the target, and the snap
 * machinery then asks calculateDistanceToFinalSnap how far to scroll to reach it. The
 * OrientationHelpers are created on first use from the LayoutManager passed then and reused
 * afterwards, so one instance should serve a single RecyclerView.
 */
package com.ralsalia.newsflow.independent.hotUrl;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class StartSnapHelper extends LinearSnapHelper {

    private OrientationHelper horizontalHelper;
    private OrientationHelper verticalHelper;

    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {

        // Index 0 holds the horizontal distance and index 1 the vertical one; an axis the layout
        // cannot scroll gets 0.
        int[] out = new int[2];

        if (layoutManager.canScrollHorizontally()) {
            out[0] = distanceToStart(targetView, getHorizontalHelper(layoutManager));
        } else {
            out[0] = 0;
        }

        if (layoutManager.canScrollVertically()) {
            out[1] = distanceToStart(targetView, getVerticalHelper(layoutManager));
        } else {
            out[1] = 0;
        }
        return out;
    }

    /**
     * always align to start
     */
    private int distanceToStart(View targetView, OrientationHelper helper) {
        // E.g. an item start at 40 px with 16 px of start padding gives 24, a forward scroll; an
        // item partly past the start gives a negative value and scrolls back.
        return helper.getDecoratedStart(targetView) - helper.getStartAfterPadding();
    }


    @Override
    public View findSnapView(RecyclerView.LayoutManager mLayoutManager) {
        if (mLayoutManager instanceof LinearLayoutManager) {

            if (mLayoutManager.canScrollHorizontally()) {
                return findSnapViewWithHelper(mLayoutManager, getHorizontalHelper(mLayoutManager));
            } else {
                return findSnapViewWithHelper(mLayoutManager, getVerticalHelper(mLayoutManager));
            }
        }
        // fallback to default implementation
        return super.findSnapView(mLayoutManager);
    }

    /**
     * Returns null, meaning no snap, when no item is visible or the last item is already fully
     * visible, so the end of the list stays where it stopped.
     */
    private View findSnapViewWithHelper(RecyclerView.LayoutManager mLayoutManager, OrientationHelper helper) {
        View firstChild = null;
        if (mLayoutManager instanceof LinearLayoutManager) {
            int firstChildPosition = ((LinearLayoutManager) mLayoutManager).findFirstVisibleItemPosition();
            boolean isLastVisible = ((LinearLayoutManager) mLayoutManager).findLastCompletelyVisibleItemPosition() == mLayoutManager.getItemCount() - 1;

            if (firstChildPosition != RecyclerView.NO_POSITION && !isLastVisible) {
                firstChild = mLayoutManager.findViewByPosition(firstChildPosition);
                // For an item 300 px wide ending at 120 px, 120 < 150, so more than half is hidden
                // and the next position is used instead.
                if (helper.getDecoratedEnd(firstChild) < helper.getDecoratedMeasurement(firstChild) / 2 || helper.getDecoratedEnd(firstChild) <= 0) {
                    // If the first item is more than than half invisible, move to next one
                    if (((LinearLayoutManager) mLayoutManager).findLastCompletelyVisibleItemPosition() == mLayoutManager.getItemCount() - 1) {
                        firstChild = null;
                    } else {
                        firstChild = mLayoutManager.findViewByPosition(firstChildPosition + 1);
                    }
                }
            }
        } else {
            // fallback to default implementation
            firstChild = super.findSnapView(mLayoutManager);
        }
        return firstChild;
    }

    private OrientationHelper getHorizontalHelper(@NonNull RecyclerView.LayoutManager layoutManager) {
        if (horizontalHelper == null) {
            horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return horizontalHelper;
    }

    private OrientationHelper getVerticalHelper(RecyclerView.LayoutManager layoutManager) {
        if (verticalHelper == null) {
            verticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
        }
        return verticalHelper;
    }
}
