/*
 * Drives the news content view below the header whose id is behavior_headview_layout. The base
 * class measures and places the content under that header, using a scroll range of the header's
 * height minus the tab and title heights. Whenever the header moves, onDependentViewChanged
 * translates the content in proportion to the header's translation over the pager offset. Touches
 * are also fed to a weakly held PullStateView, and on each touch event the page view child is
 * enabled or disabled.
 */
package com.zalvilor.android.browser.mudule.view.behavior;

import android.content.Context;
import android.content.res.Resources;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zalvilor.android.browser.R;
import com.zalvilor.android.browser.app.GlobalContext;
import com.zalvilor.android.browser.news.view.PullStateView;

import java.lang.ref.WeakReference;
import java.util.List;

public class NewsContentBehavior extends HeaderScrollingViewBehavior {
    private static final String TAG = "NewsContentBehavior";
    /**
     * Held weakly so the behavior does not keep the view alive, and a cleared or unset reference
     * skips the forwarding.
     */
    private WeakReference<PullStateView> pullStateViewRef;
    private boolean pageViewEnabled = true;

    public NewsContentBehavior() {
        super();
    }

    public NewsContentBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPullStateView(PullStateView pullStateView) {
        pullStateViewRef = new WeakReference<>(pullStateView);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return isHeaderView(dependency);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        updateHeaderTranslation(parent, child, dependency);
        // Returning false tells CoordinatorLayout the child's laid-out position did not change,
        // since only its translation did.
        return false;
    }

    public void setPageViewEnabled(boolean enabled) {
        pageViewEnabled = enabled;
    }

    /**
     * 根据HeaderLayout的位移计算内容View的 Translation
     */
    private void updateHeaderTranslation(CoordinatorLayout parent, View child, View dependency) {
        // Example, if the pager offset resolves to -300: with the header translated -150 and 500
        // px tall, and 200 px of tabs and title, deltaY is 150, the ratio is -0.5 and the range is
        // 300. The content is therefore translated -150.
        float deltaY = -dependency.getTranslationY();
        float ratio = deltaY / (getHeaderPagerOffset() * 1.0f);
        int h = (int) (getScrollRange(dependency) * ratio);
        child.setTranslationY(h);
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, View child, MotionEvent ev) {
        if (pullStateViewRef != null && pullStateViewRef.get() != null) {
            // The pull view sees every intercept check first, and the parent's result is still
            // what gets returned.
            pullStateViewRef.get().handleTouch(ev);
        }
        return super.onInterceptTouchEvent(parent, child, ev);
    }

    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, View child, MotionEvent ev) {
        // The last setPageViewEnabled value is applied only to the page view, and only at touch
        // time.
        if (child.getId() == R.id.behavior_pageview_layout) {
            child.setEnabled(pageViewEnabled);
        }
        return super.onTouchEvent(parent, child, ev);
    }

    @Override
    protected View findHeaderView(List<View> dependencies) {
        final int childCount = dependencies.size();
        for (int i = 0; i < childCount; i++) {
            final View view = dependencies.get(i);
            if (isHeaderView(view)) {
                return view;
            }
        }
        return null;
    }

    @Override
    protected int getScrollRange(View header) {
        if (isHeaderView(header)) {
            // Clamped at 0, so a header shorter than tabs plus title gives no scroll range.
            return Math.max(0, header.getMeasuredHeight() - getTabsAndTitleHeight());
        } else {
            return super.getScrollRange(header);
        }
    }

    private int getHeaderPagerOffset() {
        Resources resouces = GlobalContext.getInstance().getContext().getResources();
        return resouces.getDimensionPixelOffset(R.dimen.news_header_pager_offset);
    }

    private int getTabsAndTitleHeight() {
        Resources resouces = GlobalContext.getInstance().getContext().getResources();
        return resouces.getDimensionPixelOffset(R.dimen.news_tabs_height) + resouces.getDimensionPixelOffset(R.dimen.news_header_title_height);
    }

    private boolean isHeaderView(View view) {
        return view != null && view.getId() == R.id.behavior_headview_layout;
    }
}
