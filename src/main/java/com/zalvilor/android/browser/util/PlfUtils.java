package com.zalvilor.android.browser.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * Platform (per-build) settings: bool and string resources looked up by name, e.g.
 * "def_browser_show_exit_dialog". A name without a resource reads false / "".
 */
public class PlfUtils {

    private static int id(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static boolean getBoolean(Context context, String name) {
        int id = id(context, name, "bool");
        return id != 0 && context.getResources().getBoolean(id);
    }

    public static String getString(Context context, String name) {
        int id = id(context, name, "string");
        return id != 0 ? context.getResources().getString(id) : "";
    }
}
