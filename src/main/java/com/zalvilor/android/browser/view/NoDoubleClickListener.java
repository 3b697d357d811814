/*
 * Click listener base class that forwards a click to onNoDoubleClick only when more than
 * MIN_CLICK_DELAY_TIME ms have passed since the last forwarded click; dropped clicks do not
 * restart the timer.
 */
package com.zalvilor.android.browser.view;

import android.view.View;

/**
 * 防止View被连续点击实现延迟1000ms的监听器
 * */
public abstract class NoDoubleClickListener implements View.OnClickListener{

    public static final  int MIN_CLICK_DELAY_TIME = 1000;
    private long lastClickTime = 0;

    @Override
    public void onClick(View view) {
        long currentTime = System.currentTimeMillis();
        if(currentTime - lastClickTime > MIN_CLICK_DELAY_TIME){
            lastClickTime = currentTime;
            onNoDoubleClick(view);
        }
    }

    protected abstract void onNoDoubleClick(View view);
}
