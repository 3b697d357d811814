/*
 * Draws a filled white battery gauge. setValue clamps the level to 0..max and invalidates the
 * view, and onDraw fills a bar that rises from the bottom. It adds a cap strip at the top only
 * when the level equals max.
 */
package com.ralsalia.newsflow.video.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class BatteryView extends View {

    private static final int MIN_VALUE = 0;
    private int max = 100;
    private int value;
    private Paint paint;
    /**
     * Level at which the bar reaches full body height; any higher level draws the same as this
     * one.
     */
    private int scale = 95;
    private int capWidthDivisor = 9;    // 电池帽左右两侧各缩进整个宽度的 2/9
    private int capHeightDivisor = 16;  // 电池帽高度是整个电池图框高度的 2/16

    public BatteryView(Context context) {
        this(context, null);
    }

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xffffffff);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawBattery(canvas);
    }


    public void setValue(int mValue) {
        value = mValue;
        if (value < MIN_VALUE) value = MIN_VALUE;
        else if (value > max) value = max;
        invalidate();
    }

    public void setMax(int max) {
        this.max = max;
    }

    private void drawBattery(Canvas canvas) {
        // The cap spans 2/9 to 7/9 of the width across the top 2/16 of the height; a width of 90
        // gives a cap from x=20 to x=70.
        if (value == max) {
            RectF cap = new RectF(getWidth() * 2 / capWidthDivisor, 0, getWidth() - getWidth() * 2 / capWidthDivisor, getHeight() * 2 / capHeightDivisor);
            canvas.drawRect(cap, paint);
        }
        int v = value > scale ? scale : value;
        // The bar scales v against scale over the body below the cap; with height 160 the body is
        // 140, so value 50 gives 50*140/95 = 73 after integer division.
        int h = v * (getHeight() - getHeight() * 2 / capHeightDivisor) / scale;
        RectF box = new RectF(0, getHeight() - h, getWidth(), getHeight());
        canvas.drawRect(box, paint);
    }
}
