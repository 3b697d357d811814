package com.zalvilor.android.browser.stat;

import android.support.annotation.Keep;

/**
 * One key/value field of a LogEvent.
 */
@Keep
public class EventField {
    public String key;
    public String value;

    public EventField(String key, String value) {
        this.key = key;
        this.value = value;
    }

    /**
     * "key:value", the form LogEvent.toLocaledString joins.
     */
    public String toLocaledString() {
        return key + ":" + value;
    }
}
