/*
 * Shows a tip dialog with two buttons. One dismisses it, starts the system screen for the
 * HOME_SETTINGS intent action and logs an accept event. The other only dismisses it and logs a
 * decline event. Both buttons are wired to the dialog's own onClick, which picks the branch by
 * view id.
 */
package com.zalvilor.android.browser.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.View;
import android.widget.TextView;

import com.zalvilor.android.browser.R;
import com.zalvilor.android.browser.analytics.stat.OALogger;

public class DefaultBrowserTipsDialog extends Dialog implements View.OnClickListener {
    /**
     * Kept from the constructor and used to start the settings activity.
     */
    private Context context;

    public interface IDefaultSetListener {
        void onSet();

        void onCancel();
    }

    public void setDefaultSetListener(IDefaultSetListener listener) {
    }



    public DefaultBrowserTipsDialog(@NonNull Context context, @StyleRes int themeResId ) {
        super(context,themeResId);
        this.context=context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_default_browser_tips_layout);
        initViews();
    }

    private void initViews() {
        TextView tv_turn_off = findViewById(R.id.tv_turn_off);
        TextView tv_cancel = findViewById(R.id.tv_cancel);
        tv_turn_off.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_turn_off:
                dismiss();
                // The intent carries only an action string and no target component, so the system
                // resolves which settings screen handles it.
                Intent intent=new Intent("android.settings.HOME_SETTINGS");
                context.startActivity(intent);
                OALogger.recordEvent("default_browser_tip_ok");
                break;
            case R.id.tv_cancel:
                // Cancel closes the dialog and records the decline; no settings screen is opened.
                dismiss();
                OALogger.recordEvent("default_browser_tip_no");
                break;
            default:
                break;

        }
    }

  @Override
    protected void onStop() {
        super.onStop();

    }
}
