/*
 * Draws a burst of filled circles that launch from below the view's bottom centre and fly along
 * arcs to landing points spread over its lower part. startSpawning posts a task that reschedules
 * itself every 40 ms; each tick creates and starts one big-ball animator for the next lane in a
 * fixed order, and every twelfth tick also adds a small ball aimed at a random lane. Each animator
 * yields a Point per frame and requests a redraw. onDraw paints the point of every running
 * animator and drops finished ones from the two shared lists. clearAnimations detaches, cancels
 * and empties them.
 */
package com.zalvilor.android.browser.boost.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.zalvilor.android.browser.util.DisplayUtil;
import com.wcc.framework.util.RandomUtil;

import java.util.ArrayList;

public class CloudViewV2 extends View {
    private static final int DEFAULT_WIDTH = 100;
    private static final int DEFAULT_HEIGHT = 100;

    // 大球发射顺序，值为泳道索引
    private static final int[] LANE_ORDER = new int[]{3, 5, 2, 6, 1, 7, 0, 8, 4};


    private static final String TAG = "CloudViewV2";
    /**
     * Big-ball lanes run from 0 to 8, which is nine in all. Lane LANE_COUNT / 2 = 4 is the centre,
     * and small balls come every 3 * LANE_COUNT / 2 = 12 big balls.
     */
    private static final int LANE_COUNT = 8;
    /**
     * The interval between spawns. A 2000 ms burst gives roughly 50 big balls and 4 small ones.
     */
    private static final int FRAME_DELAY_MS = 40;

    private Paint paint;
    private int laneIndex = 0;
    private int ballColor = Color.parseColor("#ffffff");
    /**
     * Field initializers run after super(context) returns, so getContext() is already set here.
     * Both radii are in pixels, converted from 50 dp and 7 dp.
     */
    private int bigBallRadius = DisplayUtil.dpToPx(getContext(), 50.0F);
    private int smallBallRadius = DisplayUtil.dpToPx(getContext(), 7.0F);
    /**
     * Counts big balls since the last small ball. startSpawning does not reset it, so the
     * small-ball cadence carries over from one call to the next.
     */
    private int bigBallCount = 0;

    private ArrayList<ValueAnimator> bigBallAnims;
    private ArrayList<ValueAnimator> smallBallAnims;

    /**
     *	最后一次发射动画的时间
     */
    private long lastSpawnTime = 0;

    public CloudViewV2(Context context) {
        super(context);
        initPaint();
    }

    public CloudViewV2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public CloudViewV2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(ballColor);
        paint.setAntiAlias(true);
        bigBallAnims = new ArrayList<>(20);
        smallBallAnims = new ArrayList<>(20);
    }

    /**
     * 在指定时长内按固定间隔持续发射大球，每12个大球发射一个小球
     * @param durationMs 持续发射的时长（毫秒）
     */
    public void startSpawning(int durationMs) {
        // endTime is fixed for each call, but lastSpawnTime is a field shared by every spawning
        // task.
        long endTime = durationMs + System.currentTimeMillis();
        postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(getWidth() == 0) {
                                // view还没初始化好，继续空跑一次
                                if(lastSpawnTime < endTime) {
                                    // Ticks spent waiting for layout still advance lastSpawnTime,
                                    // so a late layout shortens the visible burst.
                                    lastSpawnTime = System.currentTimeMillis();
                                    CloudViewV2.this.postDelayed(this, FRAME_DELAY_MS);
                                }
                                return;
                            }

                            bigBallAnims.add(getBigBallAnim());
                            ++bigBallCount;

                            // With LANE_COUNT 8, this fires on the 12th big ball and starts the
                            // count again.
                            if(bigBallCount == 3 * LANE_COUNT / 2) {
                                smallBallAnims.add(getSmallBallAnim());
                                bigBallCount = 0;
                            }

                            // The check uses the time recorded by the previous tick. The loop
                            // therefore stops only after a tick that started at or past endTime,
                            // so the last spawn can come about one interval late.
                            if(lastSpawnTime < endTime) {
                                lastSpawnTime = System.currentTimeMillis();
                                CloudViewV2.this.postDelayed(this, FRAME_DELAY_MS);
                            }
                        }
                    }, FRAME_DELAY_MS);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // An AT_MOST axis gets a fixed 100 px. If neither axis is AT_MOST, the size measured by
        // super.onMeasure stands.
        if (widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(DEFAULT_WIDTH, DEFAULT_HEIGHT);
        } else if (widthMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(DEFAULT_WIDTH, heightSize);
        } else if (heightMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(widthSize, DEFAULT_HEIGHT);
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(bigBallAnims != null && !bigBallAnims.isEmpty()) {
            // Removing with i-- keeps the index on the element that shifted into slot i. Finished
            // animators leave the list only when a draw happens.
            for(int i = 0 ; i < bigBallAnims.size() ; ++i) {
                ValueAnimator va = bigBallAnims.get(i);
                if (!va.isRunning()) {
                    bigBallAnims.remove(i--);
                    continue;
                }
                Point p = (Point) va.getAnimatedValue();
                drawBall(canvas, p.x, p.y, bigBallRadius, paint);
            }
        }

        if(smallBallAnims != null && !smallBallAnims.isEmpty()) {
            for(int i = 0 ; i < smallBallAnims.size() ; ++i) {
                ValueAnimator va = smallBallAnims.get(i);
                if (!va.isRunning()) {
                    smallBallAnims.remove(i--);
                    continue;
                }
                Point p = (Point) va.getAnimatedValue();
                drawBall(canvas, p.x, p.y, smallBallRadius, paint);
            }
        }
    }

    private void drawBall(Canvas canvas, float ptX, float ptY, float radius, Paint paint) {
        canvas.drawCircle(ptX, ptY, radius, paint);
    }

    private ValueAnimator getBigBallAnim() {
        // 发射原点坐标
        int x = getWidth() / 2;
        // The centre sits two radii below the bottom edge, so a big ball starts wholly outside the
        // view.
        int y = getHeight() + 2 * bigBallRadius;
        Point startPt = new Point(x, y);
        // The index wraps after all nine entries, so each lane gets one big ball per nine spawns.
        if (laneIndex == LANE_ORDER.length) {
            laneIndex = 0;
        }
        Point endPt = getBigBallPoint(LANE_ORDER[laneIndex]);
        ++laneIndex;

        // Twice the horizontal distance to the landing point carries the ball to the mirror point
        // at the start's height. The extra radius takes it one radius further.
        int w = Math.abs(startPt.x - endPt.x) * 2 + bigBallRadius;
        ValueAnimator animator = createBallAnimator(startPt, endPt, w);
        animator.start();

        return animator;
    }

    private ValueAnimator getSmallBallAnim() {
        // 发射原点坐标
        int x = getWidth() / 2;
        // Small balls start on the bottom edge itself, not below it like the big balls.
        int y = getHeight();
        Point startPt = new Point(x, y);

        Point endPt = getSmallBallPoint(RandomUtil.nextInt(0, LANE_COUNT));

        int w = Math.abs(startPt.x - endPt.x) * 2 + smallBallRadius;
        ValueAnimator animator = createBallAnimator(startPt, endPt, w);
        animator.start();

        return animator;
    }

    /**
     * @desc 生成大球飞行动画最终的落点
     * @param laneIndex 泳道index
     * @return 大球飞行最终落点
     */
    private Point getBigBallPoint(int laneIndex) {
        int viewW = getWidth();
        // Integer division happens first. For example, 800 / 4 * 5 = 1000.
        int finalW = viewW / 4 * 5;

        // 落点区域比view更宽，向左偏移1/8的view宽度
        int lineCenterX = 0 - viewW / 8;

        int yBegin = getHeight() / 6 * 5;

        // 依照泳道index确定y值（泳道0和泳道8的y值相同 以此类推
        int y = yBegin + bigBallRadius / 6 * Math.abs(laneIndex - LANE_COUNT / 2);

        int x = laneIndex * finalW / LANE_COUNT + lineCenterX;

        // x is the midpoint between the lane position and the row centre finalW / 2 + lineCenterX.
        // Take an 800x600 view with a 150 px radius: lane 3 gives x = 3 * 1000 / 8 - 100 = 275 and
        // y = 500 + 25 * 1 = 525, so it returns (337, 525). Lane 4 returns (400, 500), whose x
        // equals the start x, so it takes the vertical path.
        return new Point((x + finalW / 2 + lineCenterX) / 2, y);
    }

    /**
     * @desc 生成小球飞行动画最终的落点
     * @param laneIndex  泳道index
     * @return 小球飞行最终落点
     */
    private Point getSmallBallPoint(int laneIndex) {
        int viewW = getWidth();

        int yBegin = getHeight() / 2;

        // 依照泳道index确定y值（泳道0和泳道8的y值相同 以此类推
        int y = yBegin + bigBallRadius / 6 * Math.abs(laneIndex - LANE_COUNT / 2);

        // Lane positions are one eighth of the width apart and are then pulled halfway to the
        // centre. In an 800x600 view with a 150 px radius, lane 0 lands at (200, 300 + 25 * 4) =
        // (200, 400).
        int x = viewW / LANE_COUNT * laneIndex;

        return new Point((x + viewW / 2) / 2, y);
    }

    private ValueAnimator createBallAnimator(Point startPoint, Point endPoint, int w) {
        ValueAnimator valueAnimator;

        // If the x values are equal, the parabola coefficient would divide by a zero horizontal
        // distance, so the ball moves straight up instead.
        if(startPoint.x == endPoint.x) {
            valueAnimator = ValueAnimator.ofObject(new VerticalPointEvaluator(), startPoint, endPoint);
            valueAnimator.setInterpolator(new LinearInterpolator());
        }else {
            int sign = startPoint.x < endPoint.x? 1 : -1;
            // The landing point is the vertex and the start lies on the curve. Screen y grows
            // downward, so the vertex is the highest point of the arc. x runs from the start x by
            // w toward the landing side; for lane 3 above it runs from 400 to 124.
            valueAnimator = ValueAnimator.ofObject(new ParabolaPointEvaluator(endPoint, startPoint),
                                                    startPoint.x, startPoint.x + sign * w);
            valueAnimator.setInterpolator(new LinearInterpolator());
        }
        // Every ball, big or small, flies for 1700 ms.
        valueAnimator.setDuration(1700);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each running animator requests its own redraw on every frame, which makes onDraw
                // repaint the current positions.
                postInvalidate();
            }
        });
        return valueAnimator;
    }

    /**
     * Description：释放animation前先清除所有listener
     */
    public void clearAnimations() {
        if(bigBallAnims != null && !bigBallAnims.isEmpty()) {
            for(ValueAnimator a : bigBallAnims) {
                // 释放动画的监听引用，防止Activity的上下文泄露
                a.removeAllListeners();
                a.removeAllUpdateListeners();
                // Removing the listeners before calling cancel means the cancel notifies nothing.
                // Once the lists are cleared, onDraw has nothing left to paint.
                a.cancel();
            }
            bigBallAnims.clear();
        }
        if(smallBallAnims != null && !smallBallAnims.isEmpty()) {
            for(ValueAnimator a : smallBallAnims) {
                // 释放动画的监听引用，防止Activity的上下文泄露
                a.removeAllListeners();
                a.removeAllUpdateListeners();
                a.cancel();
            }
            smallBallAnims.clear();
        }
    }
}
