/*
 * Lays out the whole rocket, moves it with animations and shows boosted app icons one at a time in
 * its exhaust. start either lifts the rocket, expands the circle and then begins processing, or
 * only shows the fire and flies the rocket off the screen. During processing, enqueueIcon and
 * finish add messages to a shared blocking queue. A pool thread takes them one by one, posts each
 * one to the UI thread for handleMessage and waits on a latch until that icon's animation ends.
 * The stop message from finish shrinks the circle, flies the rocket away and calls onComplete,
 * unless the view was detached.
 */
package com.zalvilor.android.browser.boost.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zalvilor.android.browser.R;
import com.zalvilor.android.browser.boost.iconloader.AppIconLoader;
import com.zalvilor.android.browser.util.CommonThreadPool;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 完整的火箭的布局，加载了所有的火箭相关的布局。
 */
public class RocketLayout extends FrameLayout {

    /**
     * Rocket view animation interface.
     */
    public static interface RocketAnimCallback {
        /**
         * Callback when the animation of rocket anim is completed.
         */
        void onComplete();

        /**
         * Callback when the icon of one app shown.
         *
         * @param packageName package name
         * @param label       appname
         * @param count       boost app count
         */
        void onIconShown(String packageName, String label, int count);
    }

    private static final String TAG = "RocketLayout";
    ImageView fireView;
    ImageView fireView2;
    RocketCircleView circleView;
    ImageView flameView;
    private ImageView tailMaskView;
    ObjectAnimator translateAnim;
    AnimatorSet closeAnim;
    int iconIndex;
    private AnimatorSet flameAnim;
    private volatile boolean ready = false;
    /**
     * 消息队列。
     */
    private LinkedBlockingQueue<ProcessMessage> messageQueue = new LinkedBlockingQueue<ProcessMessage>();

    /**
     * Receives onIconShown for each icon message and onComplete when the exit flight ends.
     */
    private RocketAnimCallback animCallback;

    /**
     * Running count passed to onIconShown; it grows for each icon message, including those with no
     * drawable.
     */
    private int iconCount = 0;

    private Future processingTask;

    /**
     * Loop flag for the worker. It is cleared on stop, but a worker that is blocked in take or
     * await only leaves through the interrupt sent by cancelling processingTask.
     */
    private volatile boolean processing = true;

    /**
     * Set by finish under queueLock; once it is true, enqueueIcon drops new icons so that none can
     * follow the stop message.
     */
    private volatile boolean stopping = false;

    private ReentrantLock queueLock = new ReentrantLock();

    /**
     * Negative Y offset reached by the first flight. It stays 0 when start ran with fullAnim
     * false, so the exit flight then starts from the resting position.
     */
    private float translationDistance;

    /**
     * Read by handleMessage on the UI thread to skip the close animations after detach.
     */
    private volatile boolean detached = false;
    int[] iconResIds = new int[]{R.mipmap.ic_launcher_browser, R.drawable.boostengine_add_white_list, R.drawable.boostengine_acc_icon};


    public RocketLayout(Context context) {
        super(context);
    }

    public RocketLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.boostengine_lay_rocket_view, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        fireView = (ImageView) findViewById(R.id.rocket_fire);
        fireView2 = (ImageView) findViewById(R.id.rocket_fire2);
        circleView = (RocketCircleView) findViewById(R.id.rocket_view);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        // Each visibility change registers a one-shot layout listener, so the flames only start
        // after the next layout, when fireView has a width to use as the pivot.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
                if (isShown()) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // fireView stretches vertically from 0.8 to 1.2 and fireView2 the
                            // other way. Both pivot at the top centre, using fireView's width, and
                            // reverse forever, so the two flames pulse out of phase.
                            ScaleAnimation anim = new ScaleAnimation(1, 1, 0.8F, 1.2F,
                                    fireView.getWidth() / 2, 0);
                            anim.setDuration(500);
                            anim.setRepeatMode(Animation.REVERSE);
                            anim.setRepeatCount(Animation.INFINITE);
                            fireView.startAnimation(anim);

                            ScaleAnimation anim2 = new ScaleAnimation(1, 1, 1.2F, 0.8F,
                                    fireView.getWidth() / 2, 0);
                            anim2.setDuration(500);
                            anim2.setRepeatMode(Animation.REVERSE);
                            anim2.setRepeatCount(Animation.INFINITE);
                            fireView2.startAnimation(anim2);
                        }
                    });
                }
            }
        });
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // After the normal pass, circleView is measured again at exactly two thirds of this
        // layout, e.g. 300×240 gives 200×160; super.onLayout then places it at that size.
        int wSpec = MeasureSpec.makeMeasureSpec(
                getMeasuredWidth() * 2 / 3, MeasureSpec.EXACTLY);
        int hSpec = MeasureSpec.makeMeasureSpec(
                getMeasuredHeight() * 2 / 3, MeasureSpec.EXACTLY);
        if (!isInEditMode()) {
            circleView.measure(wSpec, hSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!isInEditMode()) {
            // The radius is a tenth of the circle view's width, e.g. 200 px gives 20 px, which
            // expands to 52 px.
            circleView.setCircleRadius(circleView.getMeasuredWidth() / 10);
        }
    }

    public void start(boolean fullAnim, RocketAnimCallback callback) {
        this.animCallback = callback;
        if (fullAnim) {
            // Negative, so the rocket moves up; the same value is the starting point of the exit
            // flight.
            translationDistance = -ResUtil.getDimensionOffset(getContext(), R.dimen.boostengine_rocket_translationY);
            translateAnim = ObjectAnimator.ofFloat(this, "translationY", 0, translationDistance);
            translateAnim.setDuration(500);
            AnimatorSet anim = circleView.getRocketAnim();
            AnimatorSet all = new AnimatorSet();
            // Circle expansion runs only after the rise, and processing starts after both end, so
            // icons queued earlier wait in the queue.
            all.playSequentially(translateAnim, anim);
            all.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    startProcessing();
                }
            });
            all.start();
        } else {
            // Without the full animation only the fire is shown and the rocket flies off directly,
            // with no icon processing.
            fireView.setVisibility(View.VISIBLE);
            Animator anim = createTranslateAnim();
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (animCallback != null) {
                        animCallback.onComplete();
                    }
                }
            });
            anim.start();
        }
    }


    private void startProcessing() {
        // The flame view and tail mask are created only on the first call; later calls reuse them
        // and only submit a new worker.
        if (flameView == null) {
            flameView = new ImageView(getContext());
            flameView.setScaleType(ImageView.ScaleType.FIT_XY);
            int radius = (int) circleView.getScaleCircleRadius();
            // An expanded radius of 52 gives a 62 px square (62.4 truncated) placed 78 px from the
            // top.
            int size = (int) (radius * 1.2);
            LayoutParams params = new LayoutParams(size, size);
            params.topMargin = radius + radius / 2;
            params.gravity = Gravity.CENTER_HORIZONTAL;
            flameView.setLayoutParams(params);
            addView(flameView);
            flameAnim = RocketAnimUtil.createRocketAnim(getContext(), flameView, 400);
            addTailMask();
        }

        processingTask = CommonThreadPool.getInstance().getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    while (processing) {
                        // Blocks until enqueueIcon or finish offers a message.
                        final ProcessMessage message = messageQueue.take();
                        //先用个countdownlatch卡住，等动画执行结束
                        final CountDownLatch latch = new CountDownLatch(1);
                        post(new Runnable() {
                            @Override
                            public void run() {
                                handleMessage(message, new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        latch.countDown();
                                    }
                                });
                            }
                        });
                        // Holds the worker until the posted handler reports the end of this
                        // message's animation, so icons play strictly one after another. A stop
                        // message never counts down, so the worker waits here until cancel(true)
                        // interrupts it.
                        latch.await();
                    }
                } catch (Exception e) {
                    // The interrupt from cancelling processingTask lands here and ends the loop.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 结合message，执行动画。
     *
     * @param message          消息
     * @param onIconAnimEnd 单个行动画完成后执行的.
     */
    private void handleMessage(final ProcessMessage message, Animator.AnimatorListener onIconAnimEnd) {
        // Any type other than TYPE_ICON is handled as stop.
        if (message.type == ProcessMessage.TYPE_ICON) {
            if (animCallback != null) {
                // Pre-incremented, so the first icon reports a count of 1.
                animCallback.onIconShown(message.packageName, message.name, ++iconCount);
            }

            Drawable drawable = AppIconLoader.getInstance(getContext()).getIcon(message.packageName);
            if (drawable != null) {
                flameView.setImageDrawable(drawable);
                // Cycles through 0, 1 and 2 for the three resource ids, e.g. 2 becomes 0.
                iconIndex = ++iconIndex % iconResIds.length;
                // Cancelling and then clearing the listeners leaves only this message's listener
                // attached, so the next end releases only the current latch.
                flameAnim.cancel();
                if (flameAnim.getListeners() != null) {
                    flameAnim.getListeners().clear();
                }
                flameAnim.addListener(onIconAnimEnd);
                flameAnim.start();
            } else {
                // With no drawable there is no animation; ending the listener directly lets the
                // worker go on at once.
                onIconAnimEnd.onAnimationEnd(flameAnim);
            }
        } else {
            processing = false;
            if (processingTask != null && !processingTask.isDone() && !processingTask.isCancelled()) {
                // Interrupts the worker, which is blocked in latch.await for this very message.
                processingTask.cancel(true);
            }

            if (flameAnim != null) {
                flameAnim.cancel();
                removeView(flameView);
            }
            // After detach the close animations are skipped and onComplete is not called.
            if (detached) {
                return;
            }

            AnimatorSet close = circleView.getRocketCloseAnim();
            closeAnim = new AnimatorSet();
            // The circle shrinks and fades, then the rocket flies from translationDistance to
            // -3000.
            closeAnim.playSequentially(close, createTranslateAnim());

            closeAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (animCallback != null) {
                        animCallback.onComplete();
                    }
                }
            });
            closeAnim.start();
        }
    }

    public void enqueueIcon(String packageName, String label) {
        // Checking stopping and offering while holding queueLock puts every accepted icon ahead of
        // the stop message that finish offers.
        queueLock.lock();
        if (stopping) {
            queueLock.unlock();
            return;
        }

        ProcessMessage message = new ProcessMessage();
        message.type = ProcessMessage.TYPE_ICON;
        message.packageName = packageName;
        message.name = label;
        messageQueue.offer(message);
        queueLock.unlock();
    }

    /**
     * 结束整个过程的处理。
     *
     * @param forceFinish 是否立马停止
     */
    public void finish(boolean forceFinish) {
        queueLock.lock();
        // Taking the lock waits for any enqueueIcon in progress to finish before icons are
        // refused.
        stopping = true;
        queueLock.unlock();

        if (forceFinish) {
            // A forced finish drops pending icons, so the stop message is handled right after the
            // icon that is currently animating.
            messageQueue.clear();
        }

        ProcessMessage message = new ProcessMessage();
        message.type = ProcessMessage.TYPE_STOP;
        // Offered outside the lock; the stopping flag already keeps new icons from landing behind
        // it.
        messageQueue.offer(message);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Makes a stop message handled later skip the close animations.
        detached = true;
        if (processingTask != null) {
            // Interrupts a worker blocked in take or await so that the pool thread is freed.
            processingTask.cancel(true);
        }
        AnimatorReleaseUtils.release(translateAnim);
        fireView.clearAnimation();
        AnimatorReleaseUtils.release(closeAnim);
        AnimatorReleaseUtils.release(flameAnim);
    }

    private ObjectAnimator createTranslateAnim() {
        // Exit flight of 500 ms from the offset reached by start up to -3000 px.
        ObjectAnimator anim = ObjectAnimator.ofFloat(this, "translationY", translationDistance, -3000);
        anim.setDuration(500);
        return anim;
    }

    /**
     * 添加尾部遮罩图层。
     */
    private void addTailMask() {
        // Added after flameView, so FrameLayout draws it above the flame, centred in the layout.
        tailMaskView = new ImageView(getContext());
        tailMaskView.setScaleType(ImageView.ScaleType.FIT_XY);
        tailMaskView.setImageResource(R.drawable.boostengine_rocket_tail_mask);
        LayoutParams params = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        tailMaskView.setLayoutParams(params);
        addView(tailMaskView);
    }

    /**
     * 每个加速的package都包装成一个ProcessMessage，用于发送给子线程处理。
     * 如果是结束该队列消息处理之后，这里的type是TYPE_STOP。
     */
    static class ProcessMessage {

        /**
         * handleMessage treats TYPE_ICON as an icon and any other value as stop.
         */
        public static final int TYPE_ICON = 0;
        public static final int TYPE_STOP = 1;

        public int type;
        public String packageName;
        public String name;

        @Override
        public String toString() {
            // Only the type is printed; the package name and label are left out.
            return "what:" + type;
        }
    }

}
