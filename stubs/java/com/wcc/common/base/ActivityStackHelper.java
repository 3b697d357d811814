/*
 * Stand-in for the maker's unpublished wcc framework (com.wcc.common.base.ActivityStackHelper): the
 * stack of live activities, fed by ActivityLifecycleLogger.
 */
package com.wcc.common.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public final class ActivityStackHelper {
    private static final List<Activity> STACK = new ArrayList<>();
    private static Activity current;

    private ActivityStackHelper() {
    }

    static synchronized void push(Activity activity) {
        STACK.remove(activity);
        STACK.add(activity);
    }

    static synchronized void remove(Activity activity) {
        STACK.remove(activity);
        if (current == activity) {
            current = null;
        }
    }

    static synchronized void resumed(Activity activity) {
        current = activity;
    }

    /** The most recently created activity that is still alive. */
    public static synchronized Activity getTopActivity() {
        return STACK.isEmpty() ? null : STACK.get(STACK.size() - 1);
    }

    /** The activity that was resumed last, or else the top one. */
    public static synchronized Activity getCurrentActivity() {
        return current != null ? current : getTopActivity();
    }

    public static Activity d() {
        return getCurrentActivity();
    }
}
