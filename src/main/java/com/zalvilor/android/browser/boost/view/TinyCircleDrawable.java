/*
 * Draws a solid, anti-aliased circle, red by default or in the colour set through setColor, whose
 * centre and radius come from the size of the bounds.
 */
package com.zalvilor.android.browser.boost.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;

public class TinyCircleDrawable extends Drawable {
	private final Paint paint = new Paint();
	private float radius;
	private int centerX;
	private int centerY;
	@ColorInt
	private int color;

	public TinyCircleDrawable() {
		color = Color.RED;
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);

		int width  = bounds.width();
		int height = bounds.height();

		// Both centre coordinates use half of the smaller side and ignore bounds.left and
		// bounds.top; bounds of 100×60 give a centre at (30,30) with radius 30.
		centerX = centerY = (int) (Math.min(width, height) / 2f);
		radius = (int) Math.min(width, height) / 2;
	}

	@Override
	public void draw(Canvas canvas) {
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setColor(color);

		canvas.drawCircle(centerX, centerY, radius, paint);
	}

	/**
	 * Alpha is ignored; only setColor changes what is drawn.
	 */
	@Override
	public void setAlpha(int alpha) {
		// empty
	}

	/**
	 * Colour filters are ignored as well.
	 */
	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		// empty
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	/**
	 * Sets the fill color of the circle.
	 * @param color
	 */
	public void setColor(@ColorInt int color) {
		// The colour is only stored and shows on the next draw, because no invalidate is requested
		// here.
		this.color = color;
	}

}
