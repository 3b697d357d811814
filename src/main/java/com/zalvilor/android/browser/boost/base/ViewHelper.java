/*
 * Puts a view back into its untransformed state: full opacity, unit scale, no offset or rotation,
 * centered pivot and a plain animator.
 */
package com.zalvilor.android.browser.boost.base;

import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.animation.Interpolator;

public class ViewHelper {
    public static void resetViewProperties(View view) {
        ViewCompat.setAlpha(view, 1f);
        ViewCompat.setScaleY(view, 1f);
        ViewCompat.setScaleX(view, 1f);
        ViewCompat.setTranslationY(view, 0f);
        ViewCompat.setTranslationX(view, 0f);
        ViewCompat.setRotation(view, 0f);
        ViewCompat.setRotationY(view, 0f);
        ViewCompat.setRotationX(view, 0f);

        // Pivot goes to the center of the measured size using integer halves: a view 101px high
        // gets pivot 50, and an unmeasured view gets 0.
        ViewCompat.setPivotY(view, (float) (view.getMeasuredHeight() / 2));
        ViewCompat.setPivotX(view, (float) (view.getMeasuredWidth() / 2));

        // Clears the interpolator and start delay on the view's animator, so settings left by an
        // earlier animation do not carry into the next one.
        ViewCompat.animate(view).setInterpolator((Interpolator) null).setStartDelay(0L);
    }
}
