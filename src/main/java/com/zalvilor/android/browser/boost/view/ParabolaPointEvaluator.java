package com.zalvilor.android.browser.boost.view;

import android.animation.TypeEvaluator;
import android.graphics.Point;

/**
 * Maps an animated Integer x to a Point on y = a(x - topX)² + topY. The vertex is topPoint and the curve
 * passes through startPoint.
 */
public class ParabolaPointEvaluator implements TypeEvaluator {
	// original parabola equation: y = a*(x-topX)*(x-topX) + topY
	private int topX;
	private int topY;
	private float a;

	/**
	 * 
	 * @param topPoint
	 *            顶点
	 * @param startPoint
	 *            起始点
	 */
	public ParabolaPointEvaluator(Point topPoint, Point startPoint) {
		if (topPoint.equals(startPoint))
			throw new IllegalStateException("topPoint can't not equal with startPoint");

		topX = topPoint.x;
		topY = topPoint.y;
		// Callers pass points with different x, since the divisor is the squared x gap.
		a = (startPoint.y - topPoint.y) * 1.0f / ((startPoint.x - topPoint.x) * (startPoint.x - topPoint.x));
	}

	@Override
	public Object evaluate(float fraction, Object startValue, Object endValue) {
		int x = (int) ((Integer) startValue + fraction * ((Integer) endValue - (Integer) startValue));
		int y = (int) (a * (x - topX) * (x - topX) + topY);
		return new Point(x, y);
	}

}
