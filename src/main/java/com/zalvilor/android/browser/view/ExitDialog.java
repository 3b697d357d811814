/*
 * Exit confirmation dialog tied to a BrowserActivity that offers to clear browsing data and to
 * stop asking on exit, then exits through the activity's controller. initViews inflates the
 * layout, restores the clear-data checkbox from a stored preference and sizes the window to full
 * width. show wires the confirm button just before the dialog appears. On confirm, a checked clear
 * box wipes crash-recovery state, cache, history and cookies. A checked ask box saves the
 * clear-on-exit choice and turns off the exit prompt, exiting only when that save reports success.
 */
package com.zalvilor.android.browser.view;

import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zalvilor.android.browser.BrowserActivity;
import com.zalvilor.android.browser.BrowserSettings;
import com.zalvilor.android.browser.CrashRecoveryHandler;
import com.zalvilor.android.browser.R;
import com.zalvilor.android.browser.util.SharedPreferencesUtils;

/**
 * 应用自定义退出确认对话框
 * */
public class ExitDialog extends Dialog {


    private View contentView;
    private TextView confirmButton;
    private TextView cancelButton;

    private View.OnClickListener confirmListener;
    private BrowserActivity activity;

    CheckBox clearCacheCheckBox;
    CheckBox askCheckBox;


    public ExitDialog(BrowserActivity context){
        super(context, R.style.dialog);
        this.activity = context;
        initViews();
    }

    private void initViews(){
        LayoutInflater inflater = LayoutInflater.from(activity);
        contentView = inflater.inflate(R.layout.dialog_exit, null);
        this.setContentView(contentView);

        confirmButton = (TextView)this.contentView.findViewById(R.id.tv_confirm);

        cancelButton = (TextView)this.contentView.findViewById(R.id.tv_cancel);

        clearCacheCheckBox = (CheckBox)this.contentView.findViewById(R.id.ck_clear);
        askCheckBox = (CheckBox)this.contentView.findViewById(R.id.ck_ask);
        // The box starts checked once a confirm with clearing has written this key as true;
        // nothing here writes it back to false.
        clearCacheCheckBox.setChecked(SharedPreferencesUtils.getBoolean("pref_default_cache_data_copied",false));

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ExitDialog.this.dismiss();
            }
        });

        // A tap outside the dialog cancels it.
        this.setCanceledOnTouchOutside(true);

        Window window = this.getWindow();

        if(window != null){
            window.setGravity(Gravity.CENTER);
            window.setAttributes(window.getAttributes());
        }
        // The dialog spans the full screen width with height wrapping its content, centered by the
        // gravity set above.
        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void show() {
        // Assigned on each show, replacing any earlier click listener on the confirm button; the
        // checkboxes are read at click time.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BrowserSettings settings = BrowserSettings.getInstance();
                // Stays false when the clear box is unchecked, so saving with the ask box checked
                // turns clear-on-exit off.
                boolean isClearCache = false;
                if(clearCacheCheckBox.isChecked()){
                    isClearCache = true;
                    CrashRecoveryHandler.getInstance().clearState();
                    SharedPreferencesUtils.putBoolean("pref_default_cache_data_copied", true);
                    settings.clearCache();
                    settings.clearHistory();
                    settings.clearCookies();
                }

                if(askCheckBox.isChecked()){
                    settings.setClearCacheOnExit(isClearCache);
                    // The browser exits only when the setting is stored successfully; otherwise
                    // the dialog stays open, since this handler never dismisses it.
                    if (settings.setAskOnExit(false)) {
                        activity.getController().exitBrowser();
                    }
                }else {
                    activity.getController().exitBrowser();
                }

            }
        });
        super.show();
    }

    public void setConfirmListener(View.OnClickListener confirmListener){
        this.confirmListener = confirmListener;
    }
}
