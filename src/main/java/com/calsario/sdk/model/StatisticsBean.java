package com.calsario.sdk.model;

import java.util.List;

/**
 * Upload body: the device's common fields and the events.
 */
public class StatisticsBean {
    public CommomFieldBean common;
    public List<EventBean> events;

    public StatisticsBean(CommomFieldBean common, List<EventBean> events) {
        this.common = common;
        this.events = events;
    }
}
