/*
 * ViewPager whose swipe paging can be switched off: while scrollEnabled is false, it never
 * intercepts touches from its children and swallows touches that reach it, so pages change only
 * through code.
 */
package com.zalvilor.android.browser.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NoScrollViewPager extends ViewPager {

    // true时可以滑动，false不可以滑动.默认是false
    private boolean scrollEnabled;

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollViewPager(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (scrollEnabled) {
            return super.onInterceptTouchEvent(ev);
        } else {
            // Returning false lets children such as buttons still receive their touches.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (scrollEnabled) {
            return super.onTouchEvent(ev);
        } else {

            // Returning true consumes the event, so the swipe is neither handled here nor passed
            // to views behind the pager.
            return true;
        }
    }

    public void setScroll(boolean isCan) {
        this.scrollEnabled = isCan;
    }
}
