/*
 * Adds drag-to-reorder on top of the stacked card layout. A long press on a child starts a drag
 * through the DragController and hides that child. While the drag moves, onDragOver finds the row
 * under the pointer, moves the hidden child to that child position, recomputes every row and
 * animates displaced rows from their old places. On drop, acceptDrop animates the drag view onto
 * the child's slot, then shows the child and sends the tags in child order to the adapter.
 * setmDragController must be called before any long press.
 */
package com.ralsadex.support.cardlist.manage.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.TranslateAnimation;

import com.ralsadex.support.cardlist.info.CardInfo;
import com.ralsadex.support.cardlist.manage.drag.DragController;
import com.ralsadex.support.cardlist.manage.drag.DragSource;
import com.ralsadex.support.cardlist.manage.drag.DropTarget;

import java.util.ArrayList;
import java.util.List;

public class ShowCardListManagerlayout extends CardListManagerLayout
        implements View.OnLongClickListener, DragController.DragListener, DragSource, DropTarget {
    /**
     * The last row the pointer was strictly inside. It starts at 0 and persists between calls, so
     * a pointer on a row boundary or outside all rows keeps the previous value.
     */
    private int dropIndex;
    private DragController dragController;

    public ShowCardListManagerlayout(Context context) {
        super(context);
    }

    public ShowCardListManagerlayout(final Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isDropEnabled() {
        return true;
    }

    @Override
    public void onDrop(DragObject dragObject) {
    }

    @Override
    public void onDragEnter(DragObject dragObject) {
    }

    @Override
    public void onDragOver(DragObject dragObject) {
        // The child that was long-pressed. It stays in the layout, invisible, while the drag view
        // follows the pointer.
        final View originator = dragObject.dragView.getOriginator();
        int yMovement = dragObject.y;
        final int dropY = yMovement;
        int count = getChildCount();

        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            int top = child.getTop();
            int bottom = child.getBottom();
            // The comparison is strict: with rows spanning 0–60 and 60–120, y = 60 matches neither
            // row and dropIndex stays unchanged.
            if (dropY > top && dropY < bottom) {
                dropIndex = i;
            }
        }

        // The child is moved only when the target row differs from its current position. This
        // keeps repeated drag-over events on the same row from relaying out.
        if (dropIndex < count && indexOfChild(originator) != dropIndex) {
            removeView(originator);
            addView(originator, dropIndex);
            count = getChildCount();
            for (int i = 0; i < count; i++) {
                final View child = getChildAt(i);
                final LayoutParams lp = (LayoutParams) child.getLayoutParams();
                // The current position is saved as the initial one before layoutAt recomputes it,
                // so each delta is old position minus new. A row moving from index 1 to 2 at 60px
                // gets fromTopDelta = 60 - 120 = -60.
                lp.initialTop = lp.top;
                lp.initialLeft = lp.left;
                // The child's current size is reused, which equals the row size because onMeasure
                // measured it exactly.
                lp.layoutAt(child.getWidth(), child.getHeight(), i);
                float fromLeftDelta = lp.initialLeft - lp.left;
                float fromTopDelta = lp.initialTop - lp.top;
                // Only rows that actually moved are animated. The dragged child is skipped because
                // it is invisible.
                if ((fromLeftDelta != 0 || fromTopDelta != 0) && child != originator) {
                    // The animation starts at the row's old offset and slides to zero, over the
                    // new position that the relayout gives it.
                    TranslateAnimation rellocationAnimation =
                            new TranslateAnimation(fromLeftDelta, 0, fromTopDelta, 0);
                    rellocationAnimation.setDuration(250);
                    child.startAnimation(rellocationAnimation);
                }
            }
        }
    }

    @Override
    public void onDragExit(DragObject dragObject) {
    }

    @Override
    public boolean acceptDrop(DragObject dragObject) {
        final View originator = dragObject.dragView.getOriginator();
        Runnable endAction = new Runnable() {
            @Override
            public void run() {
                // This runs after the drag view reaches the slot. It reveals the child and then
                // rebuilds the card list from child order, skipping untagged children, so the
                // adapter matches what is on screen.
                originator.setVisibility(View.VISIBLE);
                List<CardInfo> cards = new ArrayList<CardInfo>();
                final int count = getChildCount();
                for (int i = 0; i < count; i++) {
                    Object info = getChildAt(i).getTag();
                    if (info != null) {
                        cards.add((CardInfo) info);
                    }
                }
                getAdapter().setCards(cards);
            }
        };

        // The target is the dragged child's current slot, which reflects the last reorder that
        // onDragOver made.
        int left = originator.getLeft();
        int top = originator.getTop();
        dragObject.dragView.animateTo(originator, 300, left, top, endAction);
        return true;
    }

    @Override
    public boolean willAcceptDrop(DragObject dragObject) {
        return true;
    }

    @Override
    public void onDropCompleted(View target, DragObject dragObject, boolean success) {
    }

    @Override
    public void onDropRejected(DragObject dragObject) {
        // This only tears down the drag view and reveals the child. The child keeps any position
        // onDragOver gave it, and the adapter is not told of a new order here.
        dragObject.dragView.dismiss();
        dragObject.dragView.getOriginator().setVisibility(View.VISIBLE);
    }

    @Override
    public void getHitRect(Rect outRect) {
        // Reports this view's bounds in its parent's coordinates.
        outRect.left = getLeft();
        outRect.top = getTop();
        outRect.right = getRight();
        outRect.bottom = getBottom();
    }

    @Override
    public void onDragStart(DragSource source, Object info, int dragAction) {

    }

    @Override
    public void onDragEnd() {

    }

    @Override
    public boolean isDraggable() {
        return false;
    }

    @Override
    public void onDragFinished(DragObject dragObject) {

    }

    /**
     * Must be called before any long press, because onLongClick dereferences the controller.
     */
    public void setmDragController(DragController dragController) {
        this.dragController = dragController;
    }

    @Override
    protected View createView(int index) {
        View v = super.createView(index);
        // Every view created by reloadViews or onCardInserted gets this long-press handler.
        v.setOnLongClickListener(this);
        return v;
    }

    @Override
    public boolean onLongClick(View v) {
        dragController.startDrag(v, this, null, 0, null, 1.0f);
        // The pressed view is hidden once the drag starts, so only the drag view shows. Returning
        // true consumes the long click.
        v.setVisibility(View.INVISIBLE);

        return true;
    }
}
