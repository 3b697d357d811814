package com.ralsadex.support.cardlist.manage.drag;

import android.graphics.Rect;

/**
 * A region that can receive dragged items; getHitRect is tested against the clamped touch point in
 * the root's touch coordinates.
 */
public interface DropTarget {

  String TAG = "DropTarget";

  boolean isDropEnabled();

  void onDrop(DragObject d);

  void onDragEnter(DragObject d);

  void onDragOver(DragObject d);

  void onDragExit(DragObject d);

  boolean acceptDrop(DragObject d);

  boolean willAcceptDrop(DragObject d);

  /**
   * Get the hit rect of the drop target
   *
   * @param r The rect that receives the hit rect bounds.
   */
  void getHitRect(Rect r);

  void onDropRejected(DragObject d);

  /**
   * State of an ongoing drag
   */
  class DragObject {

    /**
     * -1 until the first position update of the drag.
     */
    public int x = -1;
    public int y = -1;

    /**
     * Top of the hit rect of the last drop target checked.
     */
    public int visibleTop;

    /**
     * X offset from the left edge of the dragged view to where we touched.
     */
    public int offsetX = -1;

    /**
     * Set to the y of the touch when the drag starts.
     */
    public int offsetY = -1;

    /**
     * Set when the drag ends over a drop target or is cancelled.
     */
    public boolean hasTarget = false;
    public DragView dragView = null;

    /**
     * Where the drag originated
     */
    public DragSource source = null;

    /**
     * The data associated with the object being dragged
     */
    public Object dragInfo = null;

    public Runnable onComplete = null;

    /**
     * Indicates that the drag operation was cancelled
     */
    public boolean cancelled = false;

    /**
     * Cleared when the drag is cancelled.
     */
    public boolean animateBack = true;

    public boolean accepted = true;
    /**
     * The x,y of the touch on the screen.
     */
    public int touchX;
    public int touchY;

    /**
     * Fills result, or a new array when it is null, with the center of the dragged view; x 200,
     * offsetX 50 and width 300 give 300. This needs dragView to be set.
     */
    public float[] getCenter(float[] result) {
      final float[] res;
      if (result == null) {
        res = new float[2];
      } else {
        res = result;
      }
      int left = x - offsetX;
      int top = y - offsetY;
      res[0] = left + dragView.getOriginator().getWidth() / 2;
      res[1] = top + dragView.getOriginator().getHeight() / 2;
      return res;
    }
  }
}
