/*
 * Moves the tab strip along with the news header whose id is behavior_headview_layout. The base
 * class measures and places the tabs below the header. Each header change translates the tabs by a
 * share of the distance that would bring their top to the header's top plus the title height. That
 * share is the header's translation over the pager offset, with 0 and the full offset set
 * outright.
 */
package com.zalvilor.android.browser.mudule.view.behavior;

import android.content.Context;
import android.content.res.Resources;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;

import com.zalvilor.android.browser.R;
import com.zalvilor.android.browser.app.GlobalContext;

import java.util.List;

public class NewsTabBehavior extends HeaderScrollingViewBehavior {
    private static final String TAG = "NewsTabBehavior";

    public NewsTabBehavior() {
        super();
    }

    public NewsTabBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void layoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        super.layoutChild(parent, child, layoutDirection);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return isHeaderView(dependency);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        updateTabTranslation(parent, child, dependency);
        // Returning false signals that only the translation changed, not the laid-out position.
        return false;
    }

    private void updateTabTranslation(CoordinatorLayout parent, View child, View dependency) {
        // Example: a header top of 0, a 120 px title and a tab top of 600 give a deltaY of -480.
        // Halfway to the offset the ratio is 0.5, so the tabs move -240.
        float deltaY = (float) (dependency.getTop() + getTitleHeight() - child.getTop());
        int scrollPhase = getHeaderPagerOffset();
        // Both ends are set outright: at the offset the tabs sit right under the title, and at 0
        // they return to where they were laid out.
        if(dependency.getTranslationY() == scrollPhase){
            child.setTranslationY(deltaY);
        } else if (dependency.getTranslationY() == 0) {
            child.setTranslationY(0);
        } else {
            float scrollRatio = dependency.getTranslationY() / (getHeaderPagerOffset() * 1.0f);
            int h = (int) (deltaY * scrollRatio);
            child.setTranslationY(h);
        }
    }

    @Override
    protected View findHeaderView(List<View> dependencies) {
        final int childCount = dependencies.size();
        for (int i = 0; i < childCount; i++) {
            final View view = dependencies.get(i);
            if(isHeaderView(view)){
                return view;
            }
        }
        return null;
    }

    private int getHeaderPagerOffset() {
        Resources resouces = GlobalContext.getInstance().getContext().getResources();
        return resouces.getDimensionPixelOffset(R.dimen.news_header_pager_offset);
    }

    private int getTitleHeight() {
        return GlobalContext.getInstance().getContext().getResources().getDimensionPixelOffset(R.dimen.news_header_title_height);
    }

    private boolean isHeaderView(View view) {
        return view != null && view.getId() == R.id.behavior_headview_layout;
    }
}
