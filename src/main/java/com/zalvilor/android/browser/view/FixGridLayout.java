/*
 * Flow layout that places children left to right and wraps to a new row when the running sum of
 * child widths reaches the measured width. onMeasure measures each child unconstrained, computes
 * its box and stores it in childPositions under the child. onLayout only applies those stored
 * boxes, so it relies on onMeasure having run for the current children. Children are 5 px apart;
 * rows are 20 px apart with a 2 px top inset, and the first row starts at 5.
 */
package com.zalvilor.android.browser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.Hashtable;

public class FixGridLayout extends LinearLayout{

	Hashtable childPositions = new Hashtable();
	int currentRight;
	int currentLeft;
	int rowTop; 
	int rowBottom;
	private class Position {
		int left, top, right, bottom;
	}
	
	public FixGridLayout(Context context) {
		super(context);
		
	}


	public FixGridLayout(Context context, int layout_width, int layout_height) {
		super(context);



	}

	public FixGridLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
		int childCount = getChildCount();
		currentRight = currentLeft = 0;
		rowTop = 5; 
		rowBottom = 0;
		int widthSum = 0;
		int line = 0;
		int top = 0;
		int maxBottom = 0;

		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			int paddingRight = child.getPaddingRight();

			// Passing 0 for both specs means UNSPECIFIED, so each child takes the size it wants,
			// whatever its layout params or the available width.
			child.measure(0,0);

			int x = child.getMeasuredWidth();
			int y = child.getMeasuredHeight();
			widthSum =widthSum+ x;
			Position position = new Position();
			// line holds the index of the current row's first child, so i - line is the position
			// within the row; with widths 100 and 80 before it, the third child's left is
			// paddingLeft + 100 + 5 + 80 + 5.
			currentLeft = computeLeft(i-line, i);
			currentRight = currentLeft + child.getMeasuredWidth();

			// The sum includes this child but ignores gaps and padding; with maxWidth 300 and
			// widths 100, 120 and 90, the sum reaches 310, so the third child starts a new row at
			// left 0 and the sum restarts at 90.
			if(widthSum>= maxWidth ){
				line = i;
				currentLeft = 0;
				currentRight = currentLeft + child.getMeasuredWidth();
				// A new row begins 20 px below the lowest bottom placed so far.
				rowTop = maxBottom+20;
				widthSum = x;
			}
			rowBottom = rowTop + 2 + child.getMeasuredHeight();
			maxBottom = Math.max(maxBottom, rowBottom);
			top =rowTop;
			position.left = currentLeft;
			position.top = rowTop+2;
			position.right = currentRight;
			position.bottom = rowBottom;
			
			childPositions.put(child, position);

		}
		// Height is the lowest child bottom, or 0 when there are no children.
		setMeasuredDimension(maxWidth, maxBottom);
	}

	@Override
	protected LinearLayout.LayoutParams generateDefaultLayoutParams() {
		// New children get 0 × 0 params; measurement ignores them anyway because of measure(0, 0).
		return new LinearLayout.LayoutParams(0, 0);  
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			Position position = (Position) childPositions.get(child);
			// Children without a stored box are not laid out.
			if(position != null){
				child.layout(position.left, position.top, position.right,
						position.bottom);
			}
			
		}
	}

	// childIdx是child在行中的索引
	public int computeLeft( int childIdx, int line) {
		// Recurses once per earlier child in the row, adding each previous child's measured width
		// plus 5; line here is the absolute index of the child being placed.
		int resultLeft = 0;
		if(childIdx>0 ){
			int lastItemIdx = line-1;
			int preLeft = computeLeft(childIdx-1, lastItemIdx);
			View lastItem = this.getChildAt(lastItemIdx);
			resultLeft = preLeft+lastItem.getMeasuredWidth()+5;
		}
		else{
			resultLeft = getPaddingLeft();
		}
		return resultLeft;
	}

}
