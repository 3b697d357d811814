/*
 * Draws a filled white right triangle whose legs grow with the signal level, starting from the
 * bottom-left corner. setValue clamps the level to 0..max, where max is fixed at 100, and
 * invalidates the view so onDraw repaints it.
 */
package com.ralsalia.newsflow.video.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class MobileSignalView extends View {

    private static final int UNUSED_LEVEL = 14;
    private static final int MIN_VALUE = 0;
    private int max = 100;
    private int value;
    private Paint paint;

    public MobileSignalView(Context context) {
        this(context, null);
    }

    public MobileSignalView(Context context, AttributeSet attrs) {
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
        drawSignal(canvas);
    }

    private void drawSignal(Canvas canvas) {
        Path path = new Path();
        path.moveTo(0, getHeight());
        // Both legs use width*value/max and height*value/max, so at value 50 in a 200x100 view the
        // corners are (0,100), (100,100) and (100,50); value 0 collapses the triangle to a point.
        path.lineTo(getWidth() * value / max, getHeight());
        path.lineTo(getWidth() * value / max, getHeight() - getHeight() * value / max);
        path.close();
        canvas.drawPath(path, paint);
    }
}
