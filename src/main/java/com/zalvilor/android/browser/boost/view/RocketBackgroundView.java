/*
 * Draws vertical streaks that scroll downward without end, using two sets of randomly placed lines
 * stacked one view height apart. startAnimation fills both sets and runs a repeating 800 ms
 * animator from 0 to the view height. Each frame, its update listener stores the value as offset
 * and invalidates. onDraw draws the front set shifted down by offset and the other set one view
 * height above it. On each repeat, the front set, which has just scrolled off the bottom, is
 * regenerated and swapped flips, so that set is drawn on top next.
 */
package com.zalvilor.android.browser.boost.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.zalvilor.android.browser.R;

import java.lang.ref.WeakReference;
import java.util.Random;

public class RocketBackgroundView extends View {

    private static final int DEFAULT_LINE_OFFSET = 100;

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int lineCount;
    private int lineColor;
    private int minLineLength;
    private int maxLineLength;
    private float heightRatio;

    private int viewWidth;
    private int viewHeight;

    private int offset;

    BackgroundLine[] leftLines;
    BackgroundLine[] rightLines;
    private boolean swapped = false;

    private Random random;

    ValueAnimator animator;

    public RocketBackgroundView(Context context) {
        this(context, null);
    }

    public RocketBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        // Seeded with the current thread's running time.
        random = new Random(SystemClock.currentThreadTimeMillis());

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(lineColor);
        // drawLine uses this 3 px stroke width.
        paint.setStrokeWidth(3);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BoostEngineRocketBackgroundView);
        try {
            // The defaults are 5 lines, red, a 100 px minimum length and a height ratio of 2.
            lineCount = ta.getInt(R.styleable.BoostEngineRocketBackgroundView_rocketBgNumLines, 5);
            lineColor = ta.getColor(R.styleable.BoostEngineRocketBackgroundView_rocketBgColor, Color.RED);
            minLineLength = ta.getDimensionPixelOffset(R.styleable.BoostEngineRocketBackgroundView_rocketBgMinLength, DEFAULT_LINE_OFFSET);
            heightRatio = ta.getFloat(R.styleable.BoostEngineRocketBackgroundView_rocketBgHeightRatio, 2);

            // Both arrays are sized once here, so lineCount is fixed after construction.
            allocateLines();
        } finally {
            ta.recycle();
        }
    }

    private void allocateLines() {
        leftLines = new BackgroundLine[lineCount];
        rightLines = new BackgroundLine[lineCount];
    }

    public void startAnimation() {
        if (animator == null) {
            // The range is fixed at the viewHeight seen on the first call; a later size change
            // leaves it as it was.
            animator = ValueAnimator.ofInt(0, viewHeight);
            animator.setInterpolator(new LinearInterpolator());
            animator.setDuration(800);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.addUpdateListener(new MyAnimatorUpdateListener(this));
            animator.addListener(new MyAnimatorListenerAdapter(this));
        }

        // Every call draws fresh lines for both sets before the animator is started again.
        generateLines(leftLines);
        generateLines(rightLines);

        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        AnimatorReleaseUtils.release(animator);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // For example, a 1200 px height with ratio 2 gives a 600 px maximum length.
        maxLineLength = (int) (MeasureSpec.getSize(heightMeasureSpec) / heightRatio);

        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Slot 0 stays null until startAnimation has generated lines, so nothing is drawn before
        // then.
        if (leftLines == null || leftLines[0] == null) {
            return;
        }

        if (!swapped) {
            canvas.save();
            canvas.translate(0, offset);
            drawLines(canvas, leftLines);

            canvas.restore();
            // restore drops the first translation, so the second set sits exactly one view height
            // above the first.
            canvas.translate(0, offset - viewHeight);
            drawLines(canvas, rightLines);
        } else {
            canvas.save();
            canvas.translate(0, offset);
            drawLines(canvas, rightLines);

            canvas.restore();
            canvas.translate(0, offset - viewHeight);
            drawLines(canvas, leftLines);
        }
    }

    private void drawLines(Canvas canvas, BackgroundLine[] lines) {
        for (int i = 0; i < lines.length; i++) {
            BackgroundLine line = lines[i];
            float startX = line.startX;
            float startY = line.startY;
            // endX repeats startX, so every line is vertical and runs downward by its length.
            float endX = line.startX;
            float endY = line.startY + line.length;

            canvas.drawLine(startX, startY, endX, endY, paint);
        }
    }

    private void generateLines(BackgroundLine[] lines) {
        for (int i = 0; i < lines.length; i++) {
            float startX = random.nextFloat() * viewWidth;
            // The length stays between the minimum and maximum whichever one is larger.
            float length = minLineLength + random.nextFloat() * (maxLineLength - minLineLength);
            // This keeps the whole line inside the set's height. With a 1200 px height and a 400
            // px line, startY falls in [0, 800).
            float startY = random.nextFloat() * (viewHeight - length);

            lines[i] = new BackgroundLine(startX, startY, length);
        }
    }


    /**
     * Holds the view weakly so the repeating animator does not keep it alive; once the view is
     * gone, repeats do nothing.
     */
    static class MyAnimatorListenerAdapter extends AnimatorListenerAdapter {
        private WeakReference<RocketBackgroundView> viewRef;

        public MyAnimatorListenerAdapter(RocketBackgroundView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
            super.onAnimationRepeat(animation);

            RocketBackgroundView view = viewRef.get();
            if (view == null) {
                return;
            }

            // At a repeat, the set drawn in front has just scrolled fully below the view. That set
            // is refilled, and the flip moves it to the top.
            if (view.swapped) {
                view.generateLines(view.rightLines);
            } else {
                view.generateLines(view.leftLines);
            }

            view.swapped = !view.swapped;

        }
    }

    static class MyAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {

        private WeakReference<RocketBackgroundView> viewRef;

        public MyAnimatorUpdateListener(RocketBackgroundView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            RocketBackgroundView view = viewRef.get();

            if (view == null) {
                return;
            }

            // The cast to Integer holds because the animator was built with ofInt.
            view.offset = (Integer) animation.getAnimatedValue();
            view.invalidate();
        }

    }

    /**
     * Coordinates are relative to the set's own band, before onDraw applies its translation.
     */
    static class BackgroundLine {
        float startX;
        float startY;
        float length;

        public BackgroundLine(float startX, float startY, float length) {
            this.startX = startX;
            this.startY = startY;
            this.length = length;
        }
    }
}
