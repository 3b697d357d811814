/*
 * A pull-down header that follows drags passed to it through handleTouch. As the drag goes on, it
 * grows from its resting height, fades in, and cuts a curved transparent area out of its bottom
 * edge. If the drag went far enough, releasing makes the rocket fly up, the view shrinks back and
 * onRefresh fires; otherwise it shrinks back and onPullCancel fires. pullState, restHeight and the
 * animating flag are shared by touch handling, layout and the animator callbacks. Touches are
 * dropped while an animation runs.
 */
package com.zalvilor.android.browser.news.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalvilor.android.browser.R;
import com.zalvilor.android.browser.util.DisplayUtil;

public class PullStateView extends RelativeLayout {

    public interface OnStateChangeListener {
        void onPullStart();

        void onRefresh();

        void onPullCancel();
    }

    /**
     * OVER means a drag step has been accepted; REFRESH means the drag has also passed the refresh
     * threshold.
     */
    private static final int PULL_STATE_IDLE = 0;
    private static final int PULL_STATE_OVER = 3;
    private static final int PULL_STATE_REFRESH = 4;

    private static final float DIFF_DELTA = 2;

    private PorterDuffXfermode clearXfermode;
    private Path clipPath;

    private Paint paint;

    private View contentView;
    private ImageView cloudView;
    private ImageView weakFlowView;
    private ImageView rocketView;

    private ImageView imgSpare;

    private int viewWidth = 0;
    private int viewHeight = 0;

    private boolean firstMeasure = true;

    private int pullState = PULL_STATE_IDLE;

    private AnimationDrawable cloudAnimation;

    private boolean touchable = true;
    private OnStateChangeListener stateListener;

    private float startY, startX;
    private float lastY, lastX;

    /**
     * Resting height, taken from the first measurement (or from getHeight on touch-down if still
     * 0); every collapse returns to it.
     */
    private int restHeight;

    private float rocketRestY;
    /**
     * Set from a release until the return animation ends; handleTouch drops events while it is
     * true.
     */
    private boolean animating;

    private final int refreshDistance;
    private final int dragDelta;
    private final int maxHeight;

    public PullStateView(Context context) {
        this(context, null);
    }

    public PullStateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A drag of 120 dp from touch-down, minus 10 px, arms a refresh; the layout height stays
        // below 270 dp.
        refreshDistance = DisplayUtil.dpToPx(context, 120);
        dragDelta = DisplayUtil.dpToPx(context, 10);
        maxHeight = DisplayUtil.dpToPx(context, 270);
        initViews(context, attrs);
    }

    public void setStateChangeListener(OnStateChangeListener listener) {
        this.stateListener = listener;
    }

    private void initViews(Context context, AttributeSet attrs) {
        contentView = LayoutInflater.from(context).inflate(R.layout.view_pull_state, this, true);
        cloudView = (ImageView) contentView.findViewById(R.id.img_cloud);
        weakFlowView = (ImageView) contentView.findViewById(R.id.img_weak_flow);
        rocketView = (ImageView) contentView.findViewById(R.id.img_rocket);

        clearXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.TRANSPARENT);
        clipPath = new Path();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        if (firstMeasure) {
            restHeight = viewHeight;
            firstMeasure = false;
        }
        // Rebuilt on every measure so the cut-out follows the current height.
        clipPath = buildWavePath(viewWidth, viewHeight, restHeight);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing the children into an offscreen layer lets the CLEAR path erase only their
        // pixels, so whatever lies behind this view shows through the cut-out.
        final int layerId = canvas.saveLayer(0, 0, getMeasuredWidth(),
                getMeasuredHeight(), null,
                Canvas.MATRIX_SAVE_FLAG |
                        Canvas.CLIP_SAVE_FLAG |
                        Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
                        Canvas.FULL_COLOR_LAYER_SAVE_FLAG |
                        Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        super.dispatchDraw(canvas);
        paint.setXfermode(clearXfermode);
        // CLEAR ignores the paint colour and zeroes every pixel the path covers in the layer.
        canvas.drawPath(clipPath, paint);
        paint.setXfermode(null);
        canvas.restoreToCount(layerId);
    }

    // Area below a curved bottom edge that is cleared from the drawn content
    private Path buildWavePath(int width, int height, int top) {
        // With top 100, height 300, dragDelta 30 and refreshDistance 360 px: the edge ends sit at
        // y = 130 and the control point at 300, so the curve sags to 215 at the centre and
        // everything below it is cleared. At rest, height equals top, so the path is flat at the
        // bottom and clears nothing.
        Path path = new Path();
        float diff = height - top;
        float y = top + (diff > dragDelta ? dragDelta : diff);
        path.moveTo(0, y);
        // The control point follows the bottom edge but never lies more than refreshDistance below
        // the resting height.
        float controlY = height > refreshDistance + top ? refreshDistance + top : height;
        path.quadTo(width/2, controlY, width, y);
        path.lineTo(width, height);
        path.lineTo(0, height);
        path.close();
        return path;
    }

    /**
     * Resets the state and collapses to rest at once, without animation; the layout change is
     * skipped if no layout params are attached yet.
     */
    public void hide() {
        pullState = PULL_STATE_IDLE;
        ViewGroup.LayoutParams p = getLayoutParams();
        if (p != null) {
            p.height = restHeight;
            setLayoutParams(p);
            setAlpha(0);
            setVisibility(GONE);
            requestLayout();
        }
    }

    /**
     * True while the layout height exceeds the resting height; expects layout params to be
     * attached.
     */
    public boolean isPulledOut() {
        ViewGroup.LayoutParams p = getLayoutParams();
        return p.height > restHeight;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Records the rocket's position only while the stored value is still below 1.
        if (rocketView != null && rocketRestY < 1) {
            rocketRestY = rocketView.getY();
        }
    }

    public void handleTouch(MotionEvent ev) {

        // Events that arrive while touch is disabled or an animation runs are dropped entirely,
        // including a release.
        if (!touchable || animating) return;

        ViewGroup.LayoutParams p = getLayoutParams() ;
        // Actions other than down, move and up, such as cancel, change nothing here.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:

                if (restHeight == 0) restHeight = getHeight();

                pullState = PULL_STATE_IDLE;

                startY = ev.getY();
                startX = ev.getX();
                lastY = ev.getY();
                lastX = ev.getX();

                setVisibility(VISIBLE);
                if (stateListener != null) {
                    stateListener.onPullStart();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                handleMove(ev, p);
                updateWeakFlow();
                break;
            case MotionEvent.ACTION_UP:
                p = getLayoutParams();
                // Only a release in REFRESH launches the rocket, and its animation's end later
                // triggers onRefresh; any other release counts as a cancel.
                if (pullState == PULL_STATE_REFRESH) {
                    animateRocketLaunch();
                } else {
                    animateBackToRest();
                    if (stateListener != null) {
                        stateListener.onPullCancel();
                    }
                }
                break;
        }
    }

    private void handleMove(MotionEvent ev, ViewGroup.LayoutParams p) {
        float diffY = ev.getY() - lastY;
        float diffAbsY = Math.abs(diffY);
        // Steps shorter than 10 px, or more horizontal than vertical, are skipped without updating
        // lastY and lastX, so slow drags add up until they cross the threshold.
        if (diffAbsY < DIFF_DELTA * 5 || diffAbsY < Math.abs(lastX - ev.getX())) {
            return;
        }

        pullState = PULL_STATE_OVER;

        float totalDiffY = ev.getY() - startY;
        lastY = ev.getY();
        lastX = ev.getX();

        // Measured from touch-down rather than from the last step; with refreshDistance 360 px, a
        // total drag of 350 px or more arms the refresh.
        if (totalDiffY >= refreshDistance - DIFF_DELTA * 5) {
            pullState = PULL_STATE_REFRESH;
        } else {
            pullState = PULL_STATE_OVER;
        }

        // A step that would reach maxHeight is ignored entirely, so the height stays below the
        // cap.
        if (p.height + diffY < maxHeight) {
            // Dragging back above the resting height snaps the view to rest and hides it.
            if (p.height + diffY < restHeight) {
                p.height = restHeight;
                setAlpha(0);
                setVisibility(GONE);
            } else {
                int h = (int) diffY + p.height;
                p.height = h > maxHeight ? maxHeight : h;
                // Alpha reaches 1 once the view is 20% taller than its rest height, for example
                // after 30 px of growth on a 150 px rest height.
                setAlpha((p.height - restHeight) / (restHeight * 0.2f));
            }
            setLayoutParams(p);
            requestLayout();
        }
    }

    private void updateWeakFlow() {
        if (cloudView != null) {
            // handleMove leaves pullState at OVER or REFRESH once it accepts a step, so the image
            // is reset only until a step has been accepted after touch-down.
            switch (pullState) {
                case PULL_STATE_OVER:
                case PULL_STATE_REFRESH:
                    break;
                default:
                    weakFlowView.setImageResource(R.drawable.ic_weak_flow2);
                    break;
            }
        }
    }

    public void setTounchable(boolean enable) {
        touchable = enable;
    }

    private void startCloudAnimation() {
        if (cloudView != null) {
            // Makes sure the view holds an AnimationDrawable before the cast below; the cast
            // relies on browser_pull_cloud_anim inflating to one.
            if (cloudView.getDrawable() == null || !(cloudView.getDrawable() instanceof AnimationDrawable))
                cloudView.setImageResource(R.drawable.browser_pull_cloud_anim);
            cloudAnimation = (AnimationDrawable) cloudView.getDrawable();
            if (!cloudAnimation.isRunning()) {
                cloudAnimation.start();
            }
        }
    }

    private void stopCloudAnimation() {
        if (cloudView != null) {
            if (cloudView.getDrawable() != null && cloudView.getDrawable() instanceof AnimationDrawable) {
                cloudAnimation = (AnimationDrawable) cloudView.getDrawable();
                if (cloudAnimation.isRunning()) {
                    cloudAnimation.stop();
                }
            }
            cloudView.setImageResource(R.drawable.ic_static_cloud);
        }
    }

    private void animateRocketLaunch() {
        if (rocketView != null) {
            animating = true;
            // Moves the rocket from its current Y to one rocket height above the top edge, fully
            // out of view, in 160 ms.
            ObjectAnimator o = ObjectAnimator.ofFloat(rocketView, "Y", rocketView.getY(), -rocketView.getHeight());
            o.setDuration(160);
            o.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    weakFlowView.setImageResource(R.drawable.ic_weak_flow1);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    animating = false;
                    // pullState is still REFRESH here, so the end of the return animation fires
                    // onRefresh; animateBackToRest sets animating again at once.
                    animateBackToRest();
                    weakFlowView.setImageResource(R.drawable.ic_weak_flow2);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    // On cancel, Android still calls onAnimationEnd afterwards, so the view
                    // returns to rest; because the state is now IDLE, onRefresh does not fire.
                    pullState = PULL_STATE_IDLE;
                    animating = false;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            o.start();
        }
    }

    private void animateBackToRest() {
        animating = true;
        // Animates from the current layout height back to rest over 300 ms.
        ValueAnimator a = ValueAnimator.ofInt(getLayoutParams().height, restHeight);
        a.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int h = (Integer) animation.getAnimatedValue();

                // This fade scales by the whole resting height, unlike handleMove's 20%: with rest
                // 150, h 300 gives 1, h 225 gives 0.5, and rest gives 0.
                float t = (float) (h - restHeight) / restHeight;
                setAlpha(t);

                getLayoutParams().height = h;
                requestLayout();

            }
        });
        a.setDuration(300);
        a.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The rocket is laid out from the bottom, so clearing the launch offset puts it
                // back at its laid-out place for the resting height.
                if (rocketView != null) rocketView.setTranslationY(0);
                // Only the rocket path leaves REFRESH set at this point; a cancelled drag ends as
                // OVER or IDLE, so no refresh fires.
                if (stateListener != null && pullState  == PULL_STATE_REFRESH) {
                    stateListener.onRefresh();
                }
                pullState = PULL_STATE_IDLE;
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                pullState = PULL_STATE_IDLE;
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        a.start();
    }
}
