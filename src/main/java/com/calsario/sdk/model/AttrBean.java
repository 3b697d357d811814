package com.calsario.sdk.model;

/**
 * One attribute of an event, serialised by Gson as {"key":..,"value":..}.
 */
public class AttrBean {
    public String key;
    public String value;

    public AttrBean(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
