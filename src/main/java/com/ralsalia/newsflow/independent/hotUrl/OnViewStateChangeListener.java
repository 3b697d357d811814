/*
 * Callback with a single no-argument notice that a view's state changed.
 */
package com.ralsalia.newsflow.independent.hotUrl;

public interface OnViewStateChangeListener {
    void onStateChanged();
}
