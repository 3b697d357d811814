/*
 * Central table of the key names and values that events use when writing their fields into Bundles
 * or JSON objects.
 */
package com.ralsalia.newsflow.independent.Event.utils;

public class DataReprotStringKey {

    public static final String EVENT_NAME = "eventname";
    public static final String VERSION = "ver";
    public static final String NETWORK = "net";
    public static final String ENTRANCE = "entrance";
    public static final String ENTRY = "entry";
    public static final String PAGE = "page";
    public static final String CONTENT = "content";
    public static final String CONTENT1 = "content1";
    public static final String ACTION = "action";
    public static final String TIME = "time";
    public static final String STAY_TIME = "staytime";
    public static final String USER_TYPE = "usertype";

    /**
     * SPACE_PAGE is a value rather than a key: it is the event name FBPageEvent assigns in both
     * constructors.
     */
    public static final String SPACE_PAGE = "space_page";
    public static final String SPACE_PAGE_TIME = "space_pagetime";

    /**
     * String values "1" and "2" for fields that take a numeric flag as text.
     */
    public static final String VALUE_TWO = "2";
    public static final String VALUE_ONE = "1";
}
