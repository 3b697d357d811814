/*
 * A plain SwitchPreference subclass with only the XML-inflation constructor and no added
 * behaviour.
 */
package com.zalvilor.android.browser.preferences;

import android.content.Context;
import android.preference.SwitchPreference;
import android.util.AttributeSet;

public class BrowserSwitchPreference extends SwitchPreference {

    public BrowserSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
