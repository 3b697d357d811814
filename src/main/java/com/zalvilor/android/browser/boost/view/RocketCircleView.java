/*
 * Draws a filled circle behind the rocket and owns two cached animator sets that drive its fill
 * colour and size. The expand set fades the fill in over 500 ms and then grows the circle from 1
 * to 2.6 times its radius over 250 ms. The close set shrinks the circle first and then fades the
 * fill out. Update listeners write the shared fillColor and scale fields and invalidate, and
 * onDraw reads them. The expanded flag, set when growth ends and cleared when shrinking starts,
 * decides whether the outline ring is drawn.
 */
package com.zalvilor.android.browser.boost.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.zalvilor.android.browser.R;
import com.zalvilor.android.browser.util.DisplayUtil;

/** 火箭上的小圆形。*/
public class RocketCircleView extends View {
	
	/** 圆形触发动画至最大时的缩放比例。*/
	private static final float MAX_SCALE = 2.6F;
	
	/** 填充颜色。*/
	private static final int COLOR_END = Color.parseColor("#404660");
	/**
	 * Fill colours for the fade: the expand set interpolates from COLOR_START to COLOR_END through
	 * ArgbEvaluator, and the close set runs the reverse.
	 */
	private static final int COLOR_START = Color.parseColor("#00121f32");
	
	/** 描边颜色。*/
	private static final int STROKE_COLOR = Color.parseColor("#aab2d4");
	
	/** 填充范围半径。*/
	private int circleRadius;
	
	/** 当前缩放比例*/
	private float scale = 1F;
	
	/** 填充的颜色。*/
	private int fillColor;
	
	/** 当前动画状态，是否已经执行过扩大动画。*/
	private boolean expanded = false;
	
	/** 填充画笔。*/
	private Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/** 描边画笔。*/
	private Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/** 绘制的中心点。*/
	private Point center = new Point();
	
	/** 扩散时的动画集合器。*/
	private AnimatorSet rocketAnim;
	/** 隐藏时的动画集合器。*/
	private AnimatorSet rocketCloseAnim;
	
	
	public RocketCircleView(Context context) {
		this(context, null);
	}
	
	public RocketCircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(context, attrs);
		fillPaint.setStyle(Paint.Style.FILL);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(3);
		strokePaint.setColor(STROKE_COLOR);
	}

	/**
	 * Reads the radius from the BoostEngineRocketBackgroundView styleable and falls back to 10 dp;
	 * recycle sits in finally so the TypedArray is returned even if reading throws.
	 */
	public void initAttributes(Context context, AttributeSet attrs){
		TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.BoostEngineRocketBackgroundView);
		try{
			circleRadius = typedArray.getDimensionPixelOffset(3, DisplayUtil.dpToPx(context, 10.0F));
		}finally{
			typedArray.recycle();
		}
	}
	
	/**
	 * RocketLayout calls this from its onLayout; invalidate makes the next draw use the new
	 * radius.
	 */
	public void setCircleRadius(int radiusPixels){
		this.circleRadius = radiusPixels;
		invalidate();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Releases the cached expand set through AnimatorReleaseUtils when the view leaves the
		// window.
		AnimatorReleaseUtils.release(rocketAnim);
	}
	
	/**
	 * Radius after full expansion, e.g. 20 px gives 52 px; RocketLayout sizes its flame icon from
	 * this value.
	 */
	public float getScaleCircleRadius(){
		return circleRadius * MAX_SCALE;
	}
	
	/**
	 * Built once and cached, so repeated calls return the same set with the same listeners.
	 */
	public AnimatorSet getRocketAnim(){
		if(rocketAnim == null){
			// ofInt paired with ArgbEvaluator blends each colour channel on its own; plain integer
			// interpolation would mix bits across channels.
			ValueAnimator c = ValueAnimator.ofInt(COLOR_START, COLOR_END);
			c.setDuration(500);
			c.setInterpolator(new LinearInterpolator());
			c.setEvaluator(new ArgbEvaluator());
			c.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					fillColor = (Integer) animation.getAnimatedValue();
					invalidate();
				}
			});
			ValueAnimator s = ValueAnimator.ofFloat(1.0F, MAX_SCALE);
			s.setDuration(250);
			s.setInterpolator(new LinearInterpolator());
			s.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					scale = (Float) animation.getAnimatedValue();
					invalidate();
				}
			});
			s.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					// Growth has finished, so onDraw starts drawing the outline ring.
					expanded = true;
				}
			});
			
			rocketAnim = new AnimatorSet();
			// Colour first, then growth, for 750 ms in total.
			rocketAnim.playSequentially(c, s);
		}
		
		return rocketAnim;
	}
	
	public AnimatorSet getRocketCloseAnim(){
		if(rocketAnim != null){
			// Stops a running expansion so that the two sets never both write scale and fillColor
			// at once.
			rocketAnim.cancel();
		}
		if(rocketCloseAnim == null){
			ValueAnimator c = ValueAnimator.ofInt(COLOR_END, COLOR_START);
			c.setDuration(500);
			c.setInterpolator(new LinearInterpolator());
			c.setEvaluator(new ArgbEvaluator());
			c.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					fillColor = (Integer) animation.getAnimatedValue();
					invalidate();
				}
			});
			ValueAnimator s = ValueAnimator.ofFloat(MAX_SCALE, 1F);
			s.setDuration(250);
			s.setInterpolator(new LinearInterpolator());
			s.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					scale = (Float) animation.getAnimatedValue();
					invalidate();
				}
			});
			s.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationStart(Animator animation) {
					super.onAnimationStart(animation);
					// Cleared as soon as shrinking begins, so the ring disappears while the circle
					// shrinks.
					expanded = false;
				}
			});
			rocketCloseAnim = new AnimatorSet();
			// Reverse order of the expand set: shrink first, then fade.
			rocketCloseAnim.playSequentially(s, c);
		}
		
		return rocketCloseAnim;
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Centre is taken from the measured size, which RocketLayout sets to two thirds of its own
		// size.
		center.x = getMeasuredWidth() / 2;
		center.y = getMeasuredHeight() / 2;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		fillPaint.setColor(fillColor);
		//放大缩小时，以圆心上方半个半径处为缩放中心
		canvas.save();
		// With center.y at 100 and a radius of 21, 100 - 21 + 10 gives a pivot y of 89, because
		// the half radius uses integer division.
		canvas.scale(scale, scale, center.x, (center.y-circleRadius+circleRadius/2));
		canvas.drawCircle(center.x, center.y, circleRadius, fillPaint);
		// Ring sits one pixel inside the fill edge and is drawn on the same scaled canvas, so it
		// grows with the circle.
		if(expanded){
			canvas.drawCircle(center.x, center.y, circleRadius-1, strokePaint);
		}
		canvas.restore();
	}
}
