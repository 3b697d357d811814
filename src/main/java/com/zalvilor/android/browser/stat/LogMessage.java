/*
 * Pairs one header with one body. The transient id is left out by serializers that honour
 * transient, such as Gson.
 */
package com.zalvilor.android.browser.stat;

import android.support.annotation.Keep;

@Keep
public class LogMessage {
    public LogHeader header;
    public LogBody body;
    public transient int id;

    public LogMessage() {

    }

    LogMessage(LogHeader header, LogBody body) {
        this.header = header;
        this.body = body;
    }


}
