/*
 * ILogHandler that passes each event straight to StatisticManager.onEvent.
 */
package com.ralsalia.statistics.event;

public class LogHandler implements ILogHandler {

    @Override
    public void onEvent(LogDataEvent event) {
        StatisticManager.onEvent(event);
    }
}
