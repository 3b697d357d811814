package com.zalvilor.android.browser.util;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

public class AnimationUtils {

    /**
     * Rotates the view by degrees about the middle of its left (pivotSide 0) or right (pivotSide 1)
     * edge, over duration ms.
     */
    public static void startAnimation(View view, int degrees, int pivotSide, int duration,
                                      Animation.AnimationListener listener) {
        RotateAnimation animation = new RotateAnimation(0, degrees,
                Animation.RELATIVE_TO_SELF, pivotSide, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(duration);
        animation.setFillAfter(true);
        animation.setAnimationListener(listener);
        view.startAnimation(animation);
    }

    /** Moves the view down by distance px. */
    public static void startDropAnimation(View view, float distance, Animator.AnimatorListener listener) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", 0, distance);
        animator.addListener(listener);
        animator.start();
    }
}
