package com.zalvilor.android.browser.preferences;

import android.app.Dialog;
import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;

/**
 * A confirm dialog: OK reports the change (value true) to the change listener.
 */
public class BrowserDialogPreference extends DialogPreference {

    public BrowserDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {
            callChangeListener(true);
        }
    }

    /** Closes the dialog if it is open. */
    public void dismissDialog() {
        Dialog dialog = getDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
