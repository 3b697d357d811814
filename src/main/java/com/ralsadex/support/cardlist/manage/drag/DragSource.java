package com.ralsadex.support.cardlist.manage.drag;

import android.view.View;

/**
 * Where a drag starts; it gets the outcome once the drag is dropped or cancelled.
 */
public interface DragSource {

  /**
   * Check if the source is draggable or not
   */
  boolean isDraggable();

  /**
   * Called when a drag ends, with the target view (or null) and whether a target took the drop.
   */
  void onDropCompleted(View target, DropTarget.DragObject d, boolean success);

  /**
   * Called only when isDraggable is true and a different target accepted the drop.
   */
  void onDragFinished(DropTarget.DragObject d);
}
