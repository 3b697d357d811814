/*
 * Builds an unstarted three-stage animation for a rocket view that plays in sequence. First it
 * moves from -recedeHeight to a small downward offset while fading alpha from 0 to 255 over 400
 * ms. Then it wobbles for 150 ms. Finally it moves down to +recedeHeight and fades out in 100 ms.
 */
package com.zalvilor.android.browser.boost.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.animation.CycleInterpolator;

import com.zalvilor.android.browser.R;

public class RocketAnimUtil {
    @SuppressLint("ObjectAnimatorBinding")
    public static AnimatorSet createRocketAnim(Context context, View rocketView, int recedeHeight) {
        int rocketHeight = ResUtil.getDimensionOffset(context, R.dimen.dp15);

        ObjectAnimator enterTranslation = ObjectAnimator.ofFloat(rocketView, "translationY", -recedeHeight, rocketHeight);
        ObjectAnimator fadeIn = ObjectAnimator.ofInt(rocketView, "alpha", 0, 255);

        AnimatorSet enterSet = new AnimatorSet();
        enterSet.playTogether(enterTranslation, fadeIn);
        enterSet.setDuration(400);

        ObjectAnimator wobble = ObjectAnimator.ofFloat(rocketView, "rotation", 0, 10);
        // CycleInterpolator(1) runs one full sine cycle, so the rotation swings from 0 to 10, back
        // through -10, and returns to 0.
        wobble.setInterpolator(new CycleInterpolator(1));
        wobble.setDuration(150);

        ObjectAnimator exitTranslation = ObjectAnimator.ofFloat(rocketView, "translationY", rocketHeight, recedeHeight);
        ObjectAnimator fadeOut = ObjectAnimator.ofInt(rocketView, "alpha", 255, 0);

        AnimatorSet exitSet = new AnimatorSet();
        exitSet.playTogether(exitTranslation, fadeOut);
        exitSet.setDuration(100);

        AnimatorSet animatorSetFinal = new AnimatorSet();
        // Each stage starts when the previous one ends, for 650 ms in total.
        animatorSetFinal.playSequentially(enterSet, wobble, exitSet);

        return animatorSetFinal;
    }
}
