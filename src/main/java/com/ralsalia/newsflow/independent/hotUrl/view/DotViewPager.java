/*
 * Wraps a ViewPager and a row of dot ImageViews in a FrameLayout. The pages list feeds the
 * adapter, and addPage appends one page and one dot together, so the dots and pages share indexes;
 * removeAllPages clears both. The dot images are refreshed from the pager's current item after
 * each add, each setCurrentPage and each swipe. Set the dot drawables and margin before adding
 * pages, because the margin is read only when a dot is created and the drawables are applied only
 * at the next refresh.
 */
package com.ralsalia.newsflow.independent.hotUrl.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of views that are swiped sideways, with a row of dots at the bottom marking the page shown.
 */
public class DotViewPager extends FrameLayout {

    /**
     * Index i of this list is the page at pager position i and matches the dot at child index i.
     */
    private final List<View> pages = new ArrayList<>();
    private final ViewPager pager;
    private final LinearLayout dots;
    private int dotRes;
    private int selectedDotRes;
    private int dotMargin;

    public DotViewPager(Context context) {
        this(context, null);
    }

    public DotViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            // The page view itself is added and returned as the page's key, which is why
            // isViewFromObject compares with ==.
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            // POSITION_NONE makes every notifyDataSetChanged drop and re-create all shown pages.
            // removeAllPages relies on this to remove views that are no longer in the list.
            @Override
            public int getItemPosition(Object object) {
                return POSITION_NONE;
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateDots();
            }
        });
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dots = new LinearLayout(context);
        addView(dots, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    public void removeAllPages() {
        pages.clear();
        dots.removeAllViews();
        pager.getAdapter().notifyDataSetChanged();
    }

    public void setDotDrawables(int dotRes, int selectedDotRes) {
        this.dotRes = dotRes;
        this.selectedDotRes = selectedDotRes;
    }

    public void setDotMargin(int margin) {
        dotMargin = margin;
    }

    /**
     * The cast works because the dots layout was added in the constructor with FrameLayout
     * LayoutParams. requestLayout applies the new bottom margin.
     */
    public void setBottomMargin(int margin) {
        ((LayoutParams) dots.getLayoutParams()).bottomMargin = margin;
        dots.requestLayout();
    }

    public void addPage(View page) {
        pages.add(page);
        ImageView dot = new ImageView(getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The margin is read here, so calling setDotMargin after pages are added leaves the
        // existing dots unchanged.
        lp.setMargins(dotMargin, 0, dotMargin, 0);
        dots.addView(dot, lp);
        pager.getAdapter().notifyDataSetChanged();
        updateDots();
    }

    public void setCurrentPage(int page) {
        // The jump is made without animation. updateDots is called directly so the dots stay right
        // even when onPageSelected does not fire, such as when page is already the current one.
        pager.setCurrentItem(page, false);
        updateDots();
    }

    /**
     * The dot at the current item's index gets selectedDotRes and every other dot gets dotRes. For
     * example, three pages with page 1 shown give normal, selected, normal.
     */
    private void updateDots() {
        for (int i = 0; i < dots.getChildCount(); i++) {
            ((ImageView) dots.getChildAt(i)).setImageResource(i == pager.getCurrentItem() ? selectedDotRes : dotRes);
        }
    }
}
