/*
 * A ListPreference that adds only a way to close its choice dialog from code; dismissDialog does
 * nothing when no dialog exists or it is already hidden.
 */
package com.zalvilor.android.browser.preferences;

import android.app.Dialog;
import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

public class BrowserListPreference extends ListPreference {

    public BrowserListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Closes the choice dialog if it is open. */
    public void dismissDialog() {
        Dialog dialog = getDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
