/*
 * Floating shortcut that opens BoostActivity, with a collapsed state kept in shared preferences.
 * initView inflates the layout and shows either the floating and close icons or only the hide_view
 * tab, depending on the stored show mode, which defaults to expanded. Clicking close collapses the
 * layout to the tab, records the time and stores the collapsed mode. Clicking the tab expands it
 * and stores the expanded mode. Clicking the icon logs an event, starts BoostActivity and records
 * the time. setLayoutVisiblity decides whether the whole layout appears, combining the caller's
 * request, this instance's closed flag and shouldShow.
 */
package com.zalvilor.android.browser.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalvilor.android.browser.BrowserSettings;
import com.zalvilor.android.browser.R;
import com.zalvilor.android.browser.analytics.stat.OALogger;
import com.zalvilor.android.browser.boost.ui.BoostActivity;
import com.zalvilor.android.browser.mudule.view.Configurations;
import com.zalvilor.android.browser.util.SharedPreferencesUtils;

import java.util.ArrayList;

public class FloatingButtonLayout extends RelativeLayout implements View.OnClickListener {

    private ImageView floatingIcon;
    private ImageView closeIcon;
    private ImageView hideView;
    private Context context;
    private static final String lastShowTimeKey = "floating_button_last_show_time";
    private static final String showModelKey = "floating_button_show_model";
    private boolean closed;
    /**
     * Requires boost to be enabled in settings and the configured module list to contain the
     * floating-button entry; a null list hides the button.
     */
    private boolean shouldShow(){
        boolean show = BrowserSettings.getInstance().isBoostEnabled();
        ArrayList<String> modules = Configurations.getInstance().getModules();
        if(modules != null && modules.contains("browser_boost_floating") && show){
            return true;
        }
        return false;
    }

    public void setLayoutVisiblity(boolean show){
        // closed is set only by the close button and never cleared, so after a close every later
        // call hides this instance for the rest of its life.
        if(!show || closed || !shouldShow()){
            this.setVisibility(GONE);
            return;
        }
        this.setVisibility(VISIBLE);
    }

    public FloatingButtonLayout(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public FloatingButtonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView(){
        inflate(context, R.layout.floating_layout, this);
        floatingIcon = (ImageView)findViewById(R.id.iv_floating);
        closeIcon = (ImageView)findViewById(R.id.iv_close);
        floatingIcon.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
        hideView = (ImageView)findViewById(R.id.hide_view);
        hideView.setOnClickListener(this);
        // Restores the last chosen mode so that a new instance matches what the user left.
        if(SharedPreferencesUtils.getBoolean(showModelKey, true)){
            closeIcon.setVisibility(VISIBLE);
            floatingIcon.setVisibility(VISIBLE);
            hideView.setVisibility(GONE);
        } else{
            closeIcon.setVisibility(GONE);
            floatingIcon.setVisibility(GONE);
            hideView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id == R.id.iv_floating){
            OALogger.recordEvent("boost_boll_click");
            Intent intent = new Intent(context, BoostActivity.class);
            context.startActivity(intent);
            // Records the time of this open; close stores it too.
            SharedPreferencesUtils.putLong(lastShowTimeKey, System.currentTimeMillis());
        } else if(id == R.id.iv_close){
            closed = true;
            SharedPreferencesUtils.putLong(lastShowTimeKey, System.currentTimeMillis());
            // Closing collapses the layout to the tab at once, but the layout stays visible until
            // setLayoutVisiblity is next called.
            closeIcon.setVisibility(GONE);
            floatingIcon.setVisibility(GONE);
            hideView.setVisibility(VISIBLE);
            // Stored so that later instances also start collapsed.
            SharedPreferencesUtils.putBoolean(showModelKey, false);
        } else if(id == R.id.hide_view){
            closeIcon.setVisibility(VISIBLE);
            floatingIcon.setVisibility(VISIBLE);
            hideView.setVisibility(GONE);
            SharedPreferencesUtils.putBoolean(showModelKey, true);
        }
    }
}
