package com.calsario.sdk.model;

import java.util.List;

/**
 * One recorded event; stored in EventsDB as its Gson JSON and uploaded as is.
 */
public class EventBean {
    public String eventId;
    public String timeMillis;
    public List<AttrBean> attrs;

    public EventBean(String eventId, String timeMillis, List<AttrBean> attrs) {
        this.eventId = eventId;
        this.timeMillis = timeMillis;
        this.attrs = attrs;
    }
}
