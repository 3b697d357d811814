package com.zalvilor.android.browser.stat.tlog;

import com.zalvilor.android.browser.stat.LogMessage;

/**
 * A message queued with the strategy it is to be sent by.
 */
class TLogInfo {
    final LogMessage message;
    final LogStrategy strategy;

    TLogInfo(LogMessage message, LogStrategy strategy) {
        this.message = message;
        this.strategy = strategy;
    }
}
