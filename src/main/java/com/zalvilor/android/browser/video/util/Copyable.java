package com.zalvilor.android.browser.video.util;

/**
 * Implement this for runtime copying.
 *
 */
public interface Copyable<T> {

    /**
     * Writes this object's state into dst, which the caller supplies.
     */
    void copyTo(T dst);
}
