/*
 * Two-step callback: onStarted when work begins, onFinished with its result.
 */
package com.ralsadex.clean.plugin.callback;

public interface OnCompletedListener<T> {
    void onStarted();

    void onFinished(T t);
}
