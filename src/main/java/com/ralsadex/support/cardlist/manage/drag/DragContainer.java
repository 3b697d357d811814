/*
 * Absolute-position container that hands all touch interception and handling to its
 * DragController, which must be set before the first touch arrives. It also lays out dragged views
 * with room for their shadow.
 */
package com.ralsadex.support.cardlist.manage.drag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.ralsadex.support.cardlist.R;

public class DragContainer extends AbsoluteLayout {

  private DragController dragController;

  public DragContainer(Context context) {
    super(context);
  }

  public DragContainer(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setDragController(DragController dragController) {
    this.dragController = dragController;
  }

  public DragController getDragController() {
    return dragController;
  }

  @Override public boolean onInterceptTouchEvent(MotionEvent ev) {
    return dragController.interceptTouch(ev);
  }

  @Override public boolean onTouchEvent(MotionEvent ev) {
    return dragController.handleTouch(ev);
  }

  @Override protected void onLayout(boolean changed, int l, int t, int r, int b) {
    super.onLayout(changed, l, t, r, b);
    for (int i = 0; i < getChildCount(); i++) {
      View view = getChildAt(i);
      if (view instanceof DragView) {
        AbsoluteLayout.LayoutParams lp = (LayoutParams) view.getLayoutParams();
        int sh = getResources().getDimensionPixelSize(R.dimen.drag_view_shadow_height);
        // Each DragView gets 1.5 shadow heights beyond its params: it is shifted up by half a
        // shadow and extended a full one below, matching DragView's half-shadow translate and
        // bottom shadow band. With sh 20, y 100 and height 50, it spans 90 to 170.
        view.layout(lp.x, lp.y - sh / 2, lp.x + lp.width, lp.y + lp.height + sh);
      }
    }
  }
}
