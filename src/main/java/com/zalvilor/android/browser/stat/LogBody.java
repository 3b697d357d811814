/*
 * Holds the events sent in one log message; the list starts empty and is filled by LogBuilder.
 */
package com.zalvilor.android.browser.stat;

import android.support.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

@Keep
public class LogBody {
    public List<LogEvent> et;

    public LogBody() {
        et = new ArrayList<>();
    }

}
