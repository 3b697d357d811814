/*
 * One event record. build stamps en with the event name, ett with the current epoch milliseconds
 * as a string, and rlt with the JSON payload. The constructor sets prop, fir and io to empty
 * strings.
 */
package com.ralsalia.statistics.event;

public class LogDataEvent {

    public String en;
    public String ett;
    public String rlt;
    public String prop;
    public String fir;
    public String io;

    public LogDataEvent() {
        prop = "";
        fir = "";
        io = "";
    }

    public static LogDataEvent build(String eventName, String payload) {
        LogDataEvent self = new LogDataEvent();
        self.en = eventName;
        self.ett = System.currentTimeMillis()+"";
        self.rlt = payload;
        return self;
    }

}
