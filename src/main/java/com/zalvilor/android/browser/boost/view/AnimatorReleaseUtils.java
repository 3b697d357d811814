package com.zalvilor.android.browser.boost.view;

import android.animation.Animator;
import android.animation.ValueAnimator;

/**
 * Stops an animator and drops its listeners so it holds no views once they leave the window.
 */
public class AnimatorReleaseUtils {
    public static void release(Animator animator) {
        if (animator == null) {
            return;
        }
        animator.removeAllListeners();
        if (animator instanceof ValueAnimator) {
            ((ValueAnimator) animator).removeAllUpdateListeners();
        }
        animator.cancel();
    }
}
