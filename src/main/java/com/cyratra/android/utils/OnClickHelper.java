package com.cyratra.android.utils;

import android.content.Context;
import android.content.Intent;

/**
 * How a clicked item can be opened.
 */
public class OnClickHelper {

    private static final String CUSTOM_TABS_ACTION = "android.support.customtabs.action.CustomTabsService";

    /**
     * True when an installed browser offers Chrome Custom Tabs.
     */
    public static boolean areChromeCustomTabsSupported(Context context) {
        return !context.getPackageManager().queryIntentServices(new Intent(CUSTOM_TABS_ACTION), 0).isEmpty();
    }
}
