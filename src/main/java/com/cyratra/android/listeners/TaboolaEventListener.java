package com.cyratra.android.listeners;

import com.cyratra.android.TaboolaWidget;

/**
 * Told of a widget's item clicks and size changes.
 */
public interface TaboolaEventListener {

    /**
     * @param organic true for the publisher's own content, false for a sponsored item
     * @return true to let the widget open the url itself, false when the host has handled it
     */
    boolean taboolaViewItemClickHandler(String url, boolean organic);

    void taboolaViewResizeHandler(TaboolaWidget taboolaWidget, int height);
}
