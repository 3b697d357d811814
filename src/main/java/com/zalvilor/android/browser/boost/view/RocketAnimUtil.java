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

        ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(rocketView, "translationY", -recedeHeight, rocketHeight);
        ObjectAnimator objectAnimator3 = ObjectAnimator.ofInt(rocketView, "alpha", 0, 255);

        AnimatorSet animatorSet1 = new AnimatorSet();
        animatorSet1.playTogether(objectAnimator1, objectAnimator3);
        animatorSet1.setDuration(400);

        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(rocketView, "rotation", 0, 10);
        // One sine cycle takes rotation 0 → 10 → 0 → -10 → 0, so the rocket ends upright.
        objectAnimator2.setInterpolator(new CycleInterpolator(1));
        objectAnimator2.setDuration(150);

        ObjectAnimator objectAnimator4 = ObjectAnimator.ofFloat(rocketView, "translationY", rocketHeight, recedeHeight);
        ObjectAnimator objectAnimator5 = ObjectAnimator.ofInt(rocketView, "alpha", 255, 0);

        AnimatorSet animatorSet2 = new AnimatorSet();
        animatorSet2.playTogether(objectAnimator4, objectAnimator5);
        animatorSet2.setDuration(100);

        AnimatorSet animatorSetFinal = new AnimatorSet();
        animatorSetFinal.playSequentially(animatorSet1, objectAnimator2, animatorSet2);

        return animatorSetFinal;
    }
}
