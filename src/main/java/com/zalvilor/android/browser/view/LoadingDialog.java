package com.zalvilor.android.browser.view;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ProgressBar;

import com.zalvilor.android.browser.R;

/**
 * A spinner shown while a request runs; Back cancels (dismisses) it.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Activity activity) {
        super(activity, R.style.BrowserDialog);
        setContentView(new ProgressBar(activity));
        setCanceledOnTouchOutside(false);
    }
}
