/*
 * Plays a short animation in a transparent dialog anchored to the bottom of the screen: two hands
 * open a box, a cat drops out, and a bomb view then explodes on a repeating one-second timer.
 * onCreate sizes the views from the screen width, then starts both hand animations with one shared
 * listener. The first hand to finish starts the cat drop, and the end of the drop makes the dialog
 * cancelable and schedules the bomb. The bomb view's end callback dismisses the dialog once, and
 * dismiss clears every animation and every pending callback on the handler. The context must be a
 * BrowserActivity, because onCreate casts it to read the display size.
 */
package com.zalvilor.android.browser.widget;

import android.animation.Animator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.zalvilor.android.browser.BrowserActivity;
import com.zalvilor.android.browser.R;
import com.zalvilor.android.browser.util.AnimationUtils;
import com.zalvilor.android.browser.util.DeviceInfoUtils;

public class EggDialog extends Dialog {
    /**
     * Share of the screen width given to the box; dividing by 76, the box's base width, turns it
     * into a size multiplier.
     */
    private static final float SCALE_FACTOR = 0.4f;
    private Context context;
    private ImageView catView;
    private ImageView leftHandView;
    private ImageView rightHandView;
    private ImageView boxView;
    private ImageView shadowView;
    private BombView bombView;
    private Handler handler;
    /**
     * When true the cat drops by its height divided by 1.5 instead of 2.1, which is a longer fall.
     */
    private boolean reverse;

    /**
     * Guards dismissOnce so the bomb's end callback dismisses at most one time.
     */
    private boolean dismissed = false;
    /**
     * Set by the first hand animation to end, so the second hand does not start another drop.
     */
    private boolean catDropStarted = false;


    public EggDialog(@NonNull Context context, boolean reverse) {
        super(context, R.style.transparentDialog);
        this.context = context;
        this.reverse = reverse;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_egg);
        // Back and outside taps cannot close the dialog until catDropListener turns cancel back on
        // when the drop finishes.
        setCancelable(false);
        shadowView = findViewById(R.id.iv_shadow);
        catView = findViewById(R.id.iv_cat);
        boxView = findViewById(R.id.iv_box);
        leftHandView = findViewById(R.id.iv_box_left_hand);
        rightHandView = findViewById(R.id.iv_box_right_hand);
        bombView = findViewById(R.id.bombview);
        handler = new Handler();

        Point size = new Point();
        WindowManager windowManager = ((BrowserActivity) context).getWindowManager();

        windowManager.getDefaultDisplay().getSize(size);
        int screenWidth = size.x;
        // Worked example: on a 1080 px wide screen, 1080 * 0.4 / 76 is about 5.68, which
        // setViewSize truncates to 5, so the box becomes 380 x 305 px.
        applyScale(screenWidth*SCALE_FACTOR/76);
        bombView.setOnAnimationEndListener(new BombView.onAnimationEndListener() {
            @Override
            public void onAnimationEnd() {
                dismissOnce();
            }
        });
        // The two calls differ only in the sign of the first number and the 0/1 argument. They
        // share handAnimationListener, so their two end events are merged by catDropStarted.
        AnimationUtils.startAnimation(leftHandView, -130, 0,8000, handAnimationListener);
        AnimationUtils.startAnimation(rightHandView, 130, 1,8000, handAnimationListener);
    }

    private void dismissOnce() {
        if(!dismissed){
            dismissed = true;
            dismiss();
        }
    }
    private void applyScale(float base){
        setViewSize(boxView, base, 76, 61);
        setViewSize(catView, base, 76, 66);
        setViewSize(shadowView, base, 94, 22);
        setViewSize(leftHandView, base, 35, 10);
        setViewSize(rightHandView, base, 35, 10);

        // The margins depend on the box's laid-out size, which exists only after layout, so they
        // are set in a one-shot global layout listener that removes itself on its first call.
        boxView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                boxView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int height = boxView.getHeight();
                int width = boxView.getWidth();

                // For a 380 x 305 box, integer division gives hand margins of 19 and 152 px and a
                // shadow margin of -76 px.
                DeviceInfoUtils.setMargins(leftHandView,width/20,0,0,height/2);
                DeviceInfoUtils.setMargins(rightHandView,0,0,width/20,height/2);
                DeviceInfoUtils.setMargins(shadowView,0,0,0,-height/4);

            }
        });

    }

    // The scale is truncated to a whole number before it is applied to the base size.
    private void setViewSize(View view, float scale, int width, int height){
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // With a base of 5.68 the multiplier is 5; any base below 1 gives views of zero size.
        int wholeScale = (int)scale;
        layoutParams.width = width * wholeScale;
        layoutParams.height = wholeScale * height;
        view.setLayoutParams(layoutParams);
    }

    private Animation.AnimationListener handAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            // The box image switches to its open state as soon as either hand animation starts.
            boxView.setImageResource(R.drawable.box_open);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Both hands share this listener, so only the first end starts the cat drop.
            if(catDropStarted){
                return;
            }
            catDropStarted = true;

            float height = catView.getHeight();
            // The drop distance is a fraction of the cat's measured height: for a 330 px cat it is
            // 220 px when reverse is set and about 157 px otherwise.
            AnimationUtils.startDropAnimation(catView, height/(reverse?1.5f:2.1f), catDropListener);

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    private Animator.AnimatorListener catDropListener = new Animator.AnimatorListener(){
        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Re-enables back and outside-tap cancel now that the drop has ended.
            setCancelable(true);
            // The first explosion comes one second after the drop ends.
            handler.postDelayed(bombRunnable, 1000);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    };

    private Runnable bombRunnable = new Runnable() {
        @Override
        public void run() {
            // Explodes and then reposts itself, so explosions repeat every second until dismiss
            // removes all handler callbacks.
            if(bombView != null){
                bombView.explode();
                handler.postDelayed(bombRunnable, 1000);
            }
        }
    };

    @Override
    public void show() {
        super.show();
        // The window attributes are changed after super.show(), so the dialog spans the full width
        // at the bottom of the screen and takes the height of its content.
        if(getWindow() != null){
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.gravity = Gravity.BOTTOM;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height=ViewGroup.LayoutParams.WRAP_CONTENT;
            //去掉dialog四边的空间
            getWindow().getDecorView().setPadding(0, 0, 0, 0);
            getWindow().setAttributes(params);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if(catView != null){
            catView.clearAnimation();
        }

        if(leftHandView != null){
            leftHandView.clearAnimation();
        }
        if(rightHandView != null){
            rightHandView.clearAnimation();
        }

        bombView.reset();
        // Passing null removes every pending bombRunnable post, which ends the repeating
        // explosions.
        handler.removeCallbacksAndMessages(null);
    }
}
