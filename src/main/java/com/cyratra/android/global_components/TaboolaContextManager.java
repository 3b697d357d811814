package com.cyratra.android.global_components;

import android.content.Context;

/**
 * Holds the application context for the SDK parts that have none of their own; set when the first
 * widget is created.
 */
public class TaboolaContextManager {

    private static final TaboolaContextManager instance = new TaboolaContextManager();
    private Context context;

    public static TaboolaContextManager getInstance() {
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context.getApplicationContext();
    }
}
