/*
 * Base type for the notification jobs. Each subclass decides in showNotification whether to post,
 * and returns true only when it did.
 */
package com.ralsadex.clean.plugin.notification.job;

import android.content.Context;

public abstract class JobTask {

    /**
     * These suffixes are appended to the package name to build the action string passed with each
     * job's notification.
     */
    public static final String ACTION_BOOST = ".ACTION_BOOST";
    public static final String ACTION_JUNK = ".ACTION_JUNK";
    public static final String ACTION_COOL = ".ACTION_COOL";
    public static final String ACTION_SAVER = ".ACTION_SAVER";

    public String jobName;
    public String description;
    public boolean enabled;
    public int maxCount;
    public int maxValue;
    public long intervalMillis;
    public int priority;
    public String message;
    public int groupId = 1;
    /**
     * The size jobs compare their measured value against this.
     */
    public int threshold;

    public abstract boolean showNotification(Context context);

}
