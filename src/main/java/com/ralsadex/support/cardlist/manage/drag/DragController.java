package com.ralsadex.support.cardlist.manage.drag;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Tracks touches on the root view, moves the floating drag view and sends enter, over, exit and
 * drop events to the registered drop targets.
 */
public class DragController {

  private ViewGroup root;
  private Rect visibleRect = new Rect();
  private int[] tempLocation = new int[2];
  private int lastX;
  private int lastY;
  private boolean dragging;
  private DropTarget.DragObject dragObject;
  public static boolean enabled;
  private static Rect tempRect = new Rect();
  private ArrayList<DropTarget> dropTargets = new ArrayList<DropTarget>();
  private Rect dropRect = new Rect();
  private DropTarget pendingTarget;
  private DropTarget currentTarget;

  public DragController(ViewGroup root) {
    this.root = root;
  }

  public boolean interceptTouch(MotionEvent event) {
    // Both touch paths clamp the point to the root's visible rect first, so a finger outside the
    // rect maps to the nearest edge pixel.
    final int action = event.getAction() & MotionEvent.ACTION_MASK;
    int[] loc = clampToVisible(event.getX(), event.getY());
    int x = loc[0];
    int y = loc[1];

    switch (action) {
      case MotionEvent.ACTION_DOWN: {
        // Before a drag starts, only the last touch point is recorded; startDrag uses it as the
        // drag anchor.
        lastX = x;
        lastY = y;
        currentTarget = null;
        break;
      }

      case MotionEvent.ACTION_MOVE: {
        lastX = x;
        lastY = y;
        break;
      }

      case MotionEvent.ACTION_CANCEL: {
        cancelDrag();
        break;
      }

      case MotionEvent.ACTION_POINTER_UP:
      case MotionEvent.ACTION_UP: {
        // A drop happens only if a drag view still exists, but the drag is ended either way.
        if (dragObject != null && dragObject.dragView != null) {
          updateDragPosition(x, y);
          dropAt(x, y);
        }
        endDrag();
        break;
      }
    }

    // Once dragging is true, this returns true and the rest of the gesture goes to handleTouch.
    return dragging;
  }

  public boolean handleTouch(MotionEvent event) {
    // Events are consumed only while a drag is active.
    if (!dragging) return false;

    final int action = event.getAction() & MotionEvent.ACTION_MASK;
    int[] loc = clampToVisible(event.getX(), event.getY());
    int x = loc[0];
    int y = loc[1];

    switch (action) {
      case MotionEvent.ACTION_DOWN: {
        lastX = x;
        lastY = y;
        updateDragPosition(x, y);
        break;
      }

      case MotionEvent.ACTION_MOVE: {
        lastX = x;
        lastY = y;
        updateDragPosition(x, y);
        break;
      }

      case MotionEvent.ACTION_CANCEL: {
        cancelDrag();
        break;
      }

      case MotionEvent.ACTION_POINTER_UP:
      case MotionEvent.ACTION_UP: {
        // The position is updated first so the target state matches the release point before the
        // drop.
        updateDragPosition(x, y);
        dropAt(x, y);
        endDrag();
        break;
      }
    }

    return true;
  }

  public void cancelDrag() {
    if (dragging) {
      // The source sees a cancel as a completed drop with no target and success false.
      dragObject.cancelled = true;
      if (currentTarget != null) {
        currentTarget.onDragExit(dragObject);
      }
      dragObject.hasTarget = false;
      dragObject.animateBack = false;
      dragObject.source.onDropCompleted(null, dragObject, false);
    }
    endDrag();
  }

  private void endDrag() {
    if (dragging) {
      // dragging is cleared first, so a second call, such as a cancel followed by an up, notifies
      // listeners only once.
      dragging = false;
      if (dragObject.dragView != null) {
        dragObject.dragView = null;
      }
      for (DragListener listener : listeners) {
        listener.onDragEnd();
      }
    }
  }

  /**
   * Moves the drag view to the current pointer (in root local coordinates) and
   * performs drag-enter/drag-over/drag-exit for the appropriate targets.
   */
  private void updateDragPosition(int x, int y) {
    // update DragView position
    dragObject.dragView.updatePosition(x, y);
    // Shares the location array with startDrag and dropAt; findDropTarget writes the point into
    // it.
    int[] ints = location;

    DropTarget target = findDropTarget(x, y, ints);
    dragObject.x = ints[0];
    dragObject.y = ints[1];
    setCurrentTarget(target);
  }

  /**
   * Clamps the x/y position to the locally visible rect of the root view.
   *
   * @param x the x position
   * @param y the y position
   */
  private int[] clampToVisible(float x, float y) {
    root.getLocalVisibleRect(visibleRect);

    // The right and bottom edges are exclusive, hence the minus one; a rect 0 to 1080 wide maps x
    // 1200 to 1079 and x -5 to 0.
    tempLocation[0] = (int) Math.max(visibleRect.left, Math.min(x, (visibleRect.right - 1)));
    tempLocation[1] = (int) Math.max(visibleRect.top, Math.min(y, (visibleRect.bottom - 1)));

    return tempLocation;
  }

  /**
   * Returns drop target under the specified touch point.
   *
   * @param x the x position
   * @param y the y position
   */
  private DropTarget findDropTarget(int x, int y, int[] outXY) {
    final Rect r = dropRect;
    final ArrayList<DropTarget> dropTargets = this.dropTargets;
    // Searches from the last added target backwards, so later targets win where hit rects overlap;
    // disabled targets are skipped.
    for (int i = dropTargets.size() - 1; i >= 0; i--) {
      DropTarget target = dropTargets.get(i);
      if (!target.isDropEnabled()) {
        continue;
      }
      target.getHitRect(r);
      dragObject.visibleTop = r.top;
      dragObject.x = x;
      dragObject.y = y;
      outXY[0] = x;
      outXY[1] = y;
      if (r.contains(x, y)) {
        return target;
      }
    }
    return null;
  }

  /**
   * Change the current drop target. This will alert the previous/new targets of enter/exit events
   *
   * @param target
   */
  private void setCurrentTarget(DropTarget target) {

    // The old target gets exit before the new one gets enter; onDragOver fires on every update
    // while over a target.
    if (target != null) {
      if (currentTarget != target) {
        // target is different than the current target
        if (currentTarget != null) {
          // notify the current target that we exited it
          currentTarget.onDragExit(dragObject);
        }
        // then notify the new target that we entered it
        target.onDragEnter(dragObject);
      }
      target.onDragOver(dragObject);
    } else if (currentTarget != null) {
      currentTarget.onDragExit(dragObject);
    }

    currentTarget = target;
  }

  /**
   * Add a DropTarget
   *
   * @param target The DropTarget
   */
  public void addDropTarget(DropTarget target) {
    dropTargets.add(target);
  }

  /**
   * Remove the DropTarget
   *
   * @param target The DropTarget
   */
  public void removeDropTarget(DropTarget target) {
    dropTargets.remove(target);
  }

  private ArrayList<DragListener> listeners = new ArrayList<DragListener>();

  /**
   * Add a DragListener
   *
   * @param l The listener
   */
  public void addDragListener(DragListener l) {
    listeners.add(l);
  }

  /**
   * Remove a DragListener
   *
   * @param l The listener
   */
  public void removeDragListener(DragListener l) {
    listeners.remove(l);
  }

  /**
   * Starts a drag.
   *
   * @param v The view that is being dragged
   * @param originX x position of the view relative to the root
   * @param originY y position of the view relative to the root
   * @param source An object representing where the drag originated
   * @param dragInfo The data associated with the object that is being dragged
   * @param dragType The argument passed to the DragListener when the drag starts
   * @param dragVisualizeOffset not used
   * @param dragRect An optional region of the view; its left edge shifts the drag offset
   * @param scale The scale the drag view animates to
   * @param startScale The scale the drag view starts at
   */
  private void startDragInternal(View v, int originX, int originY, DragSource source,
      Object dragInfo, int dragType, Point dragVisualizeOffset, Rect dragRect, float scale,
      float startScale) {
    for (DragListener listener : listeners) {
      listener.onDragStart(source, dragInfo, dragType);
    }

    int dragRegionLeft = 0;
    int dragRegionTop = 0;
    // These offsets keep the touch at the same spot on the dragged view; a touch at y 300 on a
    // view whose top is 250 gives 50.
    int offsetX = lastX - originX;
    int offsetY = lastY - originY;
    if (dragRect != null) {
      dragRegionLeft = dragRect.left;
      dragRegionTop = dragRect.top;
    }

    // From here on, interceptTouch returns true and later events go to handleTouch.
    dragging = true;
    dragObject = new DropTarget.DragObject();

    dragObject.touchX = lastX;
    dragObject.touchY = lastY;
    dragObject.hasTarget = false;
    dragObject.offsetX = lastX - (originX + dragRegionLeft);
    dragObject.offsetY = lastY - (originY + dragRegionTop);

    dragObject.source = source;
    dragObject.dragInfo = dragInfo;

    final DropTarget.DragObject dragObject = this.dragObject;

    final DragView dragView =
        dragObject.dragView = new DragView(root, v, offsetX, offsetY);

    dragView.setStartAnimScale(startScale);
    dragView.setAnimScale(scale);
    // The view is attached and hit-tested right away, so a target under the finger gets enter and
    // over before any move.
    dragView.attachAndShow(lastX, lastY);

    updateDragPosition(lastX, lastY);
  }

  /**
   * Starts a drag.
   *
   * @param view The view that is being dragged
   * @param source An object representing where the drag originated
   * @param dragInfo The data associated with the object that is being dragged
   * @param dragType The argument passed to the DragListener when the drag starts
   * @param dragVisualizeOffset not used
   * @param scale The scale the drag view animates to
   */
  public void startDrag(View view, DragSource source, Object dragInfo,
      int dragType, Point dragVisualizeOffset, float scale) {
    // location is shared with updateDragPosition and dropAt; it is zeroed because
    // getRelativeCoordinates adds to its input.
    final int[] originXY = this.location;

    originXY[0] = 0;
    originXY[1] = 0;
    getRelativeCoordinates(view, root, originXY, false);
    // The ancestor walk also adds root.getTop(), so it is taken off here for y.
    originXY[1] -= root.getTop();

    startDragInternal(view, originXY[0], originXY[1], source, dragInfo, dragType, null, null,
        scale, 1.0f);
  }

  private final int[] location = new int[2];

  /**
   * Finds the drop target under the given point, drops the drag object there and notifies
   * the drag source.
   *
   * @param x the x position
   * @param y the y position
   */
  private void dropAt(final float x, final float y) {
    int[] loc = location;
    // Every release reports to the source. dropHandled is false when no target is hit or
    // willAcceptDrop says no, but stays true when acceptDrop rejects.
    DropTarget target = findDropTarget((int) x, (int) y, loc);
    dragObject.x = loc[0];
    dragObject.y = loc[1];
    boolean accepted = false;
    // true when a target was found that is willing to take the drop
    boolean dropHandled = true;
    if (target != null) {
      dragObject.hasTarget = true;
      // The target gets exit before it is asked to take the drop.
      target.onDragExit(dragObject);
      if (target.willAcceptDrop(dragObject)) {
        accepted = target.acceptDrop(dragObject);
        if (accepted) {
          target.onDrop(dragObject);
        } else {
          target.onDropRejected(dragObject);
        }
      } else {
        dropHandled = false;
      }
    } else {
      dropHandled = false;
    }
    final DragSource source = dragObject.source;

    if (source.isDraggable() && accepted) {
      // onDragFinished is skipped when the source is also the target.
      if (target != source) {
        source.onDragFinished(dragObject);
      }
    }
    source.onDropCompleted((View) target, dragObject, dropHandled);
  }

  /**
   * Given a coordinate relative to the descendant, find the coordinate in a parent view's
   * coordinates.
   */
  public static float getRelativeCoordinates(View descendant, View root, int[] coord,
      boolean includeRootScroll) {
    // Walks from the descendant up to root, adding each view's left and top and subtracting
    // scroll. A child at top 40 in a root at top 100 scrolled by 10 maps y 0 to 130.
    ArrayList<View> ancestorChain = new ArrayList<View>();

    float[] pt = { coord[0], coord[1] };

    View v = descendant;
    while (v != root && v != null) {
      ancestorChain.add(v);
      v = (View) v.getParent();
    }
    ancestorChain.add(root);

    final int count = ancestorChain.size();
    for (int i = 0; i < count; i++) {
      v = ancestorChain.get(i);
      // The descendant's own scroll is only applied when includeRootScroll is set.
      if (v != descendant || includeRootScroll) {
        pt[0] -= v.getScrollX();
        pt[1] -= v.getScrollY();
      }
      pt[0] += v.getLeft();
      pt[1] += v.getTop();
    }

    // Fractions are truncated toward zero; the return value is always 1.0.
    coord[0] = (int) pt[0];
    coord[1] = (int) pt[1];
    return 1.0f;
  }

  public boolean isDragging() {
    return dragging;
  }

  public void setDropTarget(DropTarget target) {
    pendingTarget = target;
  }

  public DropTarget.DragObject getDragObject() {
    return dragObject;
  }

  public void disable() {
    enabled = false;
  }

  /**
   * Interface to receive notifications when a drag starts or stops
   */
  public interface DragListener {
    /**
     * A drag has begun
     *
     * @param source An object representing where the drag originated
     * @param info The data associated with the object that is being dragged
     * @param dragAction The drag type passed when the drag was started
     */
    void onDragStart(DragSource source, Object info, int dragAction);

    /**
     * The drag has ended
     */
    void onDragEnd();
  }
}
