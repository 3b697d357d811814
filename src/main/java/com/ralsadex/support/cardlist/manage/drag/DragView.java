/*
 * Floating copy of a dragged view that draws the originator scaled and faded between top and
 * bottom shadows. attachAndShow adds it to the parent and starts a short pickup animation, and
 * updatePosition then tracks the pointer vertically. animateTo or animateToScaled swaps in a
 * return animation that ends by detaching the view and running a callback. Both animations write
 * currentScale and alpha, which dispatchDraw reads.
 */
package com.ralsadex.support.cardlist.manage.drag;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsoluteLayout;

import com.ralsadex.support.cardlist.R;

/**
 * (1)处理item scale (2)处理item  alpha (3)处理Drop position的返还动画
 */
public class DragView extends ViewGroup {

  private ViewGroup parentView;
  private View originator;

  private int offsetX;
  private int offsetY;
  private float currentScale = 1;
  private Drawable shadowTopDrawable;
  private Drawable shadowBottomDrawable;
  private float alpha = 1.0f;
  private float startAlpha = 1.0f;
  private float targetAlpha = 0.8f;
  private float animScale = DEFAULT_SCALE;
  private float startScale = 1;
  public boolean enabled = true;
  private ValueAnimator animator;
  private int shadowHeight;

  public static final float DEFAULT_SCALE = 1.1f;

  public DragView(ViewGroup parent, View originator, int offsetX, int offsetY) {
    super(parent.getContext());
    setClipChildren(false);
    parentView = parent;
    this.originator = originator;
    this.offsetX = offsetX;
    this.offsetY = offsetY;
    // Pickup: over 150 ms, scale moves from startScale to animScale and alpha from startAlpha to
    // targetAlpha, e.g. 1.0 to 1.1 and 1.0 to 0.8 with the defaults. It cancels itself once the
    // view is detached.
    animator = new ValueAnimator();
    animator.setFloatValues(0f, 1f);
    animator.setDuration(150);
    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override public void onAnimationUpdate(ValueAnimator animation) {
        float t = (Float) animation.getAnimatedValue();
        currentScale = startScale + (animScale - startScale) * t;
        alpha = startAlpha + t * (targetAlpha - startAlpha);
        if (getParent() == null) {
          animation.cancel();
        }
        invalidate();
      }
    });
  }

  public void setAnimScale(float scale) {
    animScale = scale;
  }

  @Override protected void dispatchDraw(Canvas canvas) {
    canvas.save();
    canvas.translate(0, shadowHeight / 2);
    canvas.scale(currentScale, currentScale, 0, 0);
    setAlpha(alpha);
    originator.draw(canvas);
    super.dispatchDraw(canvas);
    canvas.restore();
    // Shadow opacity rises as the card fades: alpha 1 gives 0, and alpha 0.8 gives 0.2*255/0.2 =
    // 255. The shadows are drawn after restore, so they are neither scaled nor shifted.
    shadowTopDrawable.setAlpha((int) ((1 - alpha) * 255 / (1 - targetAlpha)));
    shadowTopDrawable.draw(canvas);
    shadowBottomDrawable.setAlpha((int) ((1 - alpha) * 255 / (1 - targetAlpha)));
    shadowBottomDrawable.draw(canvas);
  }

  @Override protected void onLayout(boolean changed, int l, int t, int r, int b) {
    // The shadow drawables are created here, so drawing relies on a prior layout pass. The top
    // shadow fills the half-shadow band above the content, and the bottom shadow fills the last
    // full shadow height.
    shadowHeight = getResources().getDimensionPixelSize(R.dimen.drag_view_shadow_height);
    shadowTopDrawable = getResources().getDrawable(R.drawable.drag_view_shadow_top);
    shadowBottomDrawable = getResources().getDrawable(R.drawable.drag_view_shadow);
    shadowTopDrawable.setBounds(0, 0, getWidth(), shadowHeight / 2);
    shadowBottomDrawable.setBounds(0, getHeight() - shadowHeight, getWidth(), getHeight());
  }

  /**
   * Only y is used: lp.x is pinned to 0, and the view is shifted in place rather than laid out
   * again. With y 300, offsetY 40 and shadowHeight 20, lp.y is 260 and the top becomes 250.
   */
  void updatePosition(int x, int y) {
    AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) getLayoutParams();
    if (lp == null) {
      lp = new AbsoluteLayout.LayoutParams(originator.getWidth(), originator.getHeight(), 0, 0);
    }
    lp.x = 0;
    lp.y = y - offsetY;
    offsetLeftAndRight(lp.x - getLeft());
    offsetTopAndBottom(lp.y - getTop() - shadowHeight / 2);
    invalidate();
  }

  public void attachAndShow(int x, int y) {
    AbsoluteLayout.LayoutParams lp =
        new AbsoluteLayout.LayoutParams(originator.getWidth(), originator.getHeight(), 0, 0);
    // The params are set before addView so DragContainer's onLayout places the view at lp.x and
    // lp.y; shadowHeight is still 0 here unless onLayout has already run.
    setLayoutParams(lp);
    lp.x = 0;
    lp.y = y - offsetY;
    offsetLeftAndRight(lp.x - getLeft());
    offsetTopAndBottom(lp.y - getTop() - shadowHeight / 2);
    parentView.addView(this);
    final ValueAnimator pickupAnimator = animator;
    post(new Runnable() {
      @Override public void run() {
        // Skipped when a return animation has already replaced the pickup.
        if (animator == pickupAnimator) {
          pickupAnimator.start();
        }
      }
    });
  }

  void removeFromParent() {
    ViewParent parent = getParent();
    if (parent != null) {
      ((ViewGroup) parent).removeView(this);
    }
  }

  public View getOriginator() {
    return originator;
  }

  public void setOriginator(View originator) {
    this.originator = originator;
  }

  public void animateTo(View target, int duration, int x, int y, final Runnable onAnimComplete) {
    animateToScaled(target, duration, x, y, 1.0f, onAnimComplete);
  }

  public void animateToScaled(View target, int duration, int x, int y, final float scale,
      final Runnable onAnimComplete) {
    final int fromX = getLeft();
    final int fromY = getTop();

    final View parent = (View) target.getParent();

    // The destination is x,y inside the target's parent plus its padding, raised by half a shadow
    // to match the layout offset. The target must have a parent.
    final int toX = x + parent.getPaddingLeft();
    final int toY = y + parent.getPaddingTop() - shadowHeight / 2;

    // Cancelling first stops the pickup listener from also writing scale and alpha; replacing the
    // field is what the pending pickup runnable checks.
    animator.cancel();
    animator = new ValueAnimator();
    animator.setFloatValues(0f, 1f);
    animator.setDuration(duration);
    animator.setInterpolator(new DecelerateInterpolator());

    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override public void onAnimationUpdate(ValueAnimator animation) {
        float t = (Float) animation.getAnimatedValue();

        currentScale = animScale + (scale - animScale) * t;
        alpha = targetAlpha + (startAlpha - targetAlpha) * t;

        // Position decelerates linearly between the endpoints, e.g. fromY 250 and toY 98 (y 100,
        // padding 8, shadowHeight 20) give 174 at t 0.5.
        int dX = (int) (fromX + (toX - fromX) * t);
        int dY = (int) (fromY + (toY - fromY) * t);

        offsetLeftAndRight(dX - getLeft());
        offsetTopAndBottom(dY - getTop());

        if (getParent() == null) {
          animation.cancel();
        }
        invalidate();
      }
    });
    animator.addListener(new AnimatorListenerAdapter() {
      // ValueAnimator also calls onAnimationEnd after a cancel, so detaching mid-animation still
      // removes the view and runs the callback.
      @Override public void onAnimationEnd(Animator animation) {
        removeFromParent();
        if (onAnimComplete != null) {
          onAnimComplete.run();
        }
      }
    });
    animator.start();
  }

  public void dismiss() {
    removeFromParent();
  }

  public void setStartAnimScale(float scale) {
    startScale = scale;
    // Setting currentScale here makes any draw before the pickup starts use the start scale.
    currentScale = startScale;
  }
}
