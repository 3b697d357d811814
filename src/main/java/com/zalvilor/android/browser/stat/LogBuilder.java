/*
 * Assembles a LogMessage. The constructor captures a device header once, events are appended to
 * the body's list in call order, and build wraps both objects without copying them, so addEvent
 * calls after build still change messages already built.
 */
package com.zalvilor.android.browser.stat;

import android.content.Context;

import java.util.Collection;

public class LogBuilder {
    final LogHeader header;
    final LogBody body;

    public LogBuilder(Context context) {
        header = LogHeader.buildAll(context);
        body = new LogBody();
    }

    public LogBuilder addEvent(LogEvent event) {
        body.et.add(event);
        return this;
    }

    public LogBuilder addEvents(Collection<LogEvent> events) {
        body.et.addAll(events);
        return this;
    }

    public LogMessage build() {
        return new LogMessage(header, body);
    }

}
