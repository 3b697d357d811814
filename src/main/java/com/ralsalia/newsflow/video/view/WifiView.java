/*
 * Draws a filled white wedge cut from a circle centered at the bottom middle of the view, with a
 * radius that grows with the level. setValue clamps the level to 0..max and invalidates the view
 * so onDraw repaints it.
 */
package com.ralsalia.newsflow.video.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class WifiView extends View {

    private static final int STEP = 2;
    private static final int MIN_VALUE = 0;
    private static final int START_ANGLE = 230;
    private static final int SWEEP_ANGLE = 80;

    private int max = 100;
    private int value;
    private Paint paint;

    public WifiView(Context context) {
        this(context, null);
    }

    public WifiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xffffffff);
    }

    public void setValue(int mValue) {
        value = mValue;
        if (value < MIN_VALUE) value = MIN_VALUE;
        else if (value > max) value = max;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The oval's half-size is value*height/max on both axes, so the circle is centered at
        // (width/2, height) and its radius equals the view height at full level.
        int left = getWidth() / 2 - value * getHeight() / max;
        int top = getHeight() - value * getHeight() / max;
        int right = getWidth() / 2 + value * getHeight() / max;
        int bottom = getHeight() + value * getHeight() / max;
        RectF arc = new RectF(left, top, right, bottom);
        // Android measures angles clockwise from 3 o'clock, so 230° to 310° is an 80° upward fan
        // centered on straight up at 270°.
        canvas.drawArc(arc, START_ANGLE, SWEEP_ANGLE, true, paint);
    }
}
