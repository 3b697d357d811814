/*
 * Builds one equal-width TextView tab per adapter page inside a single LinearLayout, and registers
 * the strip as the pager's page-change listener. A tap on a tab sets the pager's current item.
 * That selection reaches onPageSelected, which scrolls and redraws. onDraw reads the colour and
 * height fields at draw time, so their setters only invalidate. The indicator tracks
 * getCurrentItem() directly and jumps on selection, because onPageScrolled does nothing.
 */
package com.zalvilor.android.browser.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The tab titles of a ViewPager in a row: a tap selects that page, a line of the indicator colour
 * marks the current page, and thin dividers separate the titles. The selected tab is scrolled into
 * view, scrollOffset pixels from the left.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    private final LinearLayout tabs;
    private final Paint paint = new Paint();
    private ViewPager pager;
    private int scrollOffset;
    /**
     * This defaults to 0, which draws a zero-height indicator until a height is set.
     */
    private int indicatorHeight;
    private int indicatorColor = 0xff2196f3;
    /**
     * The divider colour carries a low alpha (0x1a), so it shows as a faint tint of black.
     */
    private int dividerColor = 0x1a000000;
    private int textColor = 0xff666666;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill-viewport stretches the tab row to the full width when the tabs would otherwise be
        // narrower than the strip.
        setFillViewport(true);
        // A ViewGroup skips onDraw by default, and the dividers and indicator are drawn there.
        setWillNotDraw(false);
        tabs = new LinearLayout(context);
        addView(tabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setScrollOffset(int scrollOffset) {
        // This is read only in onPageSelected, so a new offset takes effect at the next page
        // change.
        this.scrollOffset = scrollOffset;
    }

    public void setIndicatorHeight(int indicatorHeight) {
        this.indicatorHeight = indicatorHeight;
        invalidate();
    }

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        invalidate();
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        invalidate();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        // The cast holds because setViewPager fills the row with TextViews only.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            ((TextView) tabs.getChildAt(i)).setTextColor(textColor);
        }
    }

    /** One tab per page, titled by the adapter's page titles. */
    public void setViewPager(ViewPager viewPager) {
        pager = viewPager;
        pager.addOnPageChangeListener(this);
        // Removing the old tabs lets a second call rebuild the row for a new adapter.
        tabs.removeAllViews();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            // The anonymous listener needs a final copy of the loop index.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextColor(textColor);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            // A width of 0 with weight 1 gives every tab an equal share of the row's width.
            tabs.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn before setViewPager, or when the adapter has no pages.
        if (pager == null || tabs.getChildCount() == 0) {
            return;
        }
        paint.setColor(dividerColor);
        // Stopping one short leaves no divider after the last tab. For example, with 100 px tabs
        // in a 48 px strip, the first divider covers x 100–101 and y 12–36.
        for (int i = 0; i < tabs.getChildCount() - 1; i++) {
            View tab = tabs.getChildAt(i);
            canvas.drawRect(tab.getRight(), getHeight() / 4f, tab.getRight() + 1, getHeight() * 3 / 4f, paint);
        }
        // The pager's current index is used as a child index, so the tab row must still match the
        // adapter's page count.
        View current = tabs.getChildAt(pager.getCurrentItem());
        paint.setColor(indicatorColor);
        canvas.drawRect(current.getLeft(), getHeight() - indicatorHeight, current.getRight(), getHeight(), paint);
    }

    @Override
    public void onPageSelected(int position) {
        // For example, a tab at left 300 with offset 50 scrolls to x 250, and the scroll view
        // clamps targets outside its range.
        smoothScrollTo(tabs.getChildAt(position).getLeft() - scrollOffset, 0);
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
