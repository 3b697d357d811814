/*
 * Callback for a component that receives one built LogDataEvent at a time.
 */
package com.ralsalia.statistics.event;

public interface ILogHandler {
    void onEvent(LogDataEvent event);
}
