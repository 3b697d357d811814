package com.zalvilor.android.browser.stat.tlog;

import com.zalvilor.android.browser.stat.LogMessage;

import java.util.List;

/**
 * The messages of one send and the strategy they were sent by.
 */
public class BatchLog {
    public final List<LogMessage> logs;
    public final LogStrategy strategy;

    BatchLog(List<LogMessage> logs, LogStrategy strategy) {
        this.logs = logs;
        this.strategy = strategy;
    }
}
