package com.zalvilor.android.browser.preferences;

import android.app.Dialog;
import android.content.Context;
import android.preference.MultiSelectListPreference;
import android.util.AttributeSet;

import java.util.Set;

public class BrowserMultiselectListPreference extends MultiSelectListPreference {

    public BrowserMultiselectListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The entry values checked when the dialog opens. */
    public void setSelectedValues(Set<String> values) {
        setValues(values);
    }

    /** Closes the choice dialog if it is open. */
    public void dismissDialog() {
        Dialog dialog = getDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
