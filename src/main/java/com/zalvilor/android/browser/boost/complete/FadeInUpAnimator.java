/*
 * animateAdd starts the fade-and-rise at once on the view's ViewPropertyAnimator and reports the
 * start and finish to RecyclerView itself.
 */
package com.zalvilor.android.browser.boost.complete;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zalvilor.android.browser.boost.base.ViewHelper;

/**
 * Added rows fade in while rising from a quarter of their height below; other changes animate as
 * in DefaultItemAnimator.
 */
public class FadeInUpAnimator extends DefaultItemAnimator {

    @Override
    public boolean animateAdd(final RecyclerView.ViewHolder holder) {
        final View view = holder.itemView;
        view.setAlpha(0f);
        // Example: a 200 px row starts 50 px low; a row not laid out yet has height 0 and only
        // fades in.
        view.setTranslationY(view.getHeight() * 0.25f);
        dispatchAddStarting(holder);
        view.animate().alpha(1f).translationY(0f).setDuration(getAddDuration())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The view's ViewPropertyAnimator is shared by every animation of this
                        // view, so the listener is removed before the view is animated again.
                        view.animate().setListener(null);
                        ViewHelper.resetViewProperties(view);
                        dispatchAddFinished(holder);
                    }
                }).start();
        // false because the animation is already running; nothing is left for runPendingAnimations
        // to start.
        return false;
    }
}
