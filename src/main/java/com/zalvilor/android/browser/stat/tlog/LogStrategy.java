package com.zalvilor.android.browser.stat.tlog;

/**
 * realtime: sent at once, one message at a time; normal: sent in batches.
 */
public enum LogStrategy {
    normal, realtime
}
