/*
 * Holds, for each event type, the event name and the short parameter keys used in its map. Keys
 * repeat across groups with equal values; for example, ACTION is "a" in Display, NewsDetail and
 * Loading. A key is therefore unique only within one event.
 */
package com.ralsalia.statistics.event;

public class EventConstants {
    public static class Display {
        public static final String EVENT_NAME = "SDK_display";
        public static final String NEWS_ID = "ni";
        public static final String ACTION = "a";
        public static final String PLACE = "p";
        public static final String NEWS_TYPE = "nt";
        public static final String CATEGORY = "c";
        public static final String RESOURCE = "rs";
        public static final String CUSTOMIZATION = "ct";
        public static final String EXTEND2 = "ex2";
    }

    public static class NewsDetail {
        public static final String EVENT_NAME = "SDK_newsdetail";
        public static final String NEWS_ID = "ni";
        public static final String ACTION = "a";
    }

    public static class Loading {
        public static final String EVENT_NAME = "SDK_loading";   //loading event name
        public static final String TYPE = "t";     //loading type
        public static final String ACTION = "a";      //loading action
        /**
         * The constant's name starts with a lowercase l, so it must be referenced exactly as
         * spelled.
         */
        public static final String lOADING_WAY = "lw"; //loading way
        public static final String TYPE1 = "t1";
        public static final String LOADING_TIME = "lt";
    }

    public static class Active {
        public static final String EVENT_NAME = "SDK_activity";
        public static final String VERSION_CODE = "lv";
    }

    public static class Star {
        public static final String EVENT_NAME = "SDK_star";
        public static final String ENTRY = "en";
        public static final String STAYTIME = "st";
    }
}
