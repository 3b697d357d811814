package com.zalvilor.android.browser.boost.base;

import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.animation.Interpolator;

public class ViewHelper {
    /**
     * The two calls after the block get half the measured height and width. Integer division
     * truncates before the cast, so a 301 px tall view gives 150. Before measurement both are 0.
     */
    public static void resetViewProperties(View view) {
        ViewCompat.c(view, 1f);
        ViewCompat.j(view, 1f);
        ViewCompat.i(view, 1f);
        ViewCompat.b(view, 0f);
        ViewCompat.a(view, 0f);
        ViewCompat.f(view, 0f);
        ViewCompat.h(view, 0f);
        ViewCompat.g(view, 0f);

        ViewCompat.l(view, (float) (view.getMeasuredHeight() / 2));
        ViewCompat.k(view, (float) (view.getMeasuredWidth() / 2));

        ViewCompat.C(view).a((Interpolator) null).b(0L);
    }
}
