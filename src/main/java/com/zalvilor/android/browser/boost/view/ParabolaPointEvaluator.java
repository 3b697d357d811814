package com.zalvilor.android.browser.boost.view;

import android.animation.TypeEvaluator;
import android.graphics.Point;

/**
 * Maps an animated Integer x to a Point on y = a(x - x1)² + y1. The vertex is p1 and the curve
 * passes through p2.
 */
public class ParabolaPointEvaluator implements TypeEvaluator {
	// original parabola equation: y = a*(x-x1)*(x-x1) + y1
	private int x1;
	private int y1;
	private float a;

	/**
	 * 
	 * @param p1
	 *            顶点
	 * @param p2
	 *            起始点
	 */
	public ParabolaPointEvaluator(Point p1, Point p2) {
		if (p1.equals(p2))
			throw new IllegalStateException("topPoint can't not equal with startPoint");

		x1 = p1.x;
		y1 = p1.y;
		// Callers pass points with different x, since the divisor is the squared x gap.
		a = (p2.y - p1.y) * 1.0f / ((p2.x - p1.x) * (p2.x - p1.x));
	}

	@Override
	public Object evaluate(float fraction, Object arg1, Object arg2) {
		int x = (int) ((Integer) arg1 + fraction * ((Integer) arg2 - (Integer) arg1));
		int y = (int) (a * (x - x1) * (x - x1) + y1);
		return new Point(x, y);
	}

}
