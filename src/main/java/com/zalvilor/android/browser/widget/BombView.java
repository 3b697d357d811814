/*
 * Draws either a dark grey disc or, during a burst, twelve orange sparks that move out from the
 * centre while fading, choosing between the two by the shared progress field. explode() runs a
 * 0-to-1 ValueAnimator over 600 ms; each update stores the value in progress and redraws, and the
 * end callback notifies the listener. Once a burst finishes, progress stays at 1, so the sparks
 * are drawn fully transparent and the view looks empty until reset() sets progress back to 0.
 */
package com.zalvilor.android.browser.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The egg's bomb: a round bomb that explode() bursts into sparks flying out and fading; the
 * listener is told when a burst ends. reset() shows the whole bomb again.
 */
public class BombView extends View {

    public interface onAnimationEndListener {
        void onAnimationEnd();
    }

    /**
     * Sparks are spread evenly around the circle, 360/12 = 30 degrees apart.
     */
    private static final int SPARKS = 12;
    private static final long DURATION = 600;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private onAnimationEndListener listener;
    private ValueAnimator animator;
    /** 0 while whole, then up to 1 as the sparks fly out. */
    private float progress;

    public BombView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnAnimationEndListener(onAnimationEndListener listener) {
        this.listener = listener;
    }

    /** Starts a burst; a call while one is running changes nothing. */
    public void explode() {
        // The guard also keeps the listeners of a running burst from being replaced by a new
        // animator.
        if (animator != null && animator.isRunning()) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animated value runs from 0 to 1, so onDraw sees the whole disc only before
                // the first frame.
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onAnimationEnd();
                }
            }
        });
        animator.start();
    }

    public void reset() {
        if (animator != null) {
            // Listeners are detached before cancel() because cancel() also fires onAnimationEnd,
            // which would otherwise notify the listener as if the burst had finished.
            animator.removeAllListeners();
            animator.cancel();
        }
        progress = 0f;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The radius unit is half the shorter side. For example, in a 200x100 view size is 50, so
        // the disc radius is 12.5, the spark radius is about 4.2, and at progress 0.5 the sparks
        // sit 25 px from the centre with alpha 127.
        float size = Math.min(getWidth(), getHeight()) / 2f;
        // Only an exact 0 draws the disc, and reset() sets exactly that value.
        if (progress == 0f) {
            paint.setColor(Color.DKGRAY);
            canvas.drawCircle(cx, cy, size / 4, paint);
            return;
        }
        paint.setColor(Color.rgb(255, 140, 0));
        paint.setAlpha((int) (255 * (1 - progress)));
        for (int i = 0; i < SPARKS; i++) {
            double angle = 2 * Math.PI * i / SPARKS;
            canvas.drawCircle(cx + (float) Math.cos(angle) * size * progress,
                    cy + (float) Math.sin(angle) * size * progress, size / 12, paint);
        }
    }
}
