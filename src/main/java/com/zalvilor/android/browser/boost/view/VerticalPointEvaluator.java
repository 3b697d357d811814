/*
 * Keeps x at start.x and moves y from start to end by fraction 0.5, then back. With start y 0 and
 * end y 100, y is 50 at 0.25, 100 at 0.5 and 50 at 0.75.
 */
package com.zalvilor.android.browser.boost.view;

import android.animation.TypeEvaluator;
import android.graphics.Point;

public class VerticalPointEvaluator implements TypeEvaluator {

	@Override
	public Object evaluate(float fraction, Object startValue, Object endValue) {
		Point start = (Point) startValue;
		Point end = (Point) endValue;
		int x = start.x;
		int y = 0;
		if(fraction < 0.5) {
			y = (int)(start.y + fraction * 2 *(end.y - start.y));
		} else {
			y = (int)(start.y + (1.0f - fraction) * 2 * (end.y - start.y));
		}
		return new Point(x, y);
	}

}
