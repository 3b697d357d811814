/*
 * Forwards hot URL analytics to PageEvent.report. Each method passes a name or column (empty when
 * there is none), an event code and, for most, a sub-code and an extra value. The methods pass the
 * code strings as literals rather than using the constants, so editing a constant does not change
 * what is reported.
 */
package com.ralsalia.newsflow.independent.hotUrl;

class HotUrlEventReport {


    public static final String EVENT_HOT_URL_PAGE = "e031";
    public static final String EVENT_HOT_URL_VIEW = "e032";
    public static final String EVENT_HOT_URL_SWITCH = "e034";
    public static final String EVENT_HOT_URL_PANEL = "e035";


    /**
     * For e031 the sub-code marks the action: 1 title click, 2 column click, 3 link click with its
     * source, and 5 to 11 for the column actions below. A page view sends no sub-code.
     */
    public static void reportTitleClick(String name) {
        com.ralsalia.newsflow.independent.Event.utils.PageEvent.report(name, "e031", "1");
    }

    public static void reportColumnClick(String name) {
        com.ralsalia.newsflow.independent.Event.utils.PageEvent.report(name, "e031", "2");
    }

    public static void reportPageView(String name) {
        com.ralsalia.newsflow.independent.Event.utils.PageEvent.report(name, "e031");
    }

    public static void reportLinkClick(String name, String from) {
        com.ralsalia.newsflow.independent.Event.utils.PageEvent.report(name, "e031", "3", from);
    }

    public static void reportRefresh(String column) {
        com.ralsalia.newsflow.independent.Event.utils.PageEvent.report(column, "e031", "5");
    }
    public static void reportSwipe(String column) {
        com.ralsalia.newsflow.independent.Event.utils.PageEvent.report(column, "e031", "6");
    }
    public static void reportExpand(String column) {
        com.ralsalia.newsflow.independent.Event.utils.PageEvent.report(column, "e031", "7");
    }

    public static void reportShare(String column, String title) {
        com.ralsalia.newsflow.independent.Event.utils.PageEvent.report(column, "e031", "8", title);
    }
    public static void reportLongPress(String column) {
        com.ralsalia.newsflow.independent.Event.utils.PageEvent.report(column, "e031", "9");
    }
    public static void reportDismiss(String column) {
        com.ralsalia.newsflow.independent.Event.utils.PageEvent.report(column, "e031", "10");
    }
    /**
     * The count is sent as its full decimal string, e.g. 1500 as "1500", not the shortened form.
     */
    public static void reportHotNumber(String column, int num) {
        com.ralsalia.newsflow.independent.Event.utils.PageEvent.report(column, "e031", "11", String.valueOf(num));
    }
    public static void reportViewOpen() {
        com.ralsalia.newsflow.independent.Event.utils.PageEvent.report("", "e032");
    }
    public static void reportViewOpenFrom(String from) {
        com.ralsalia.newsflow.independent.Event.utils.PageEvent.report("", "e032", "1", from);
    }


    /**
     * Sub-code "1" for on and "2" for off; reportSwitchOff sends the same event with no sub-code.
     */
    public static void reportSwitchState(boolean turnOn) {
        com.ralsalia.newsflow.independent.Event.utils.PageEvent.report("", "e034", turnOn ? "1" : "2");
    }
    public static void reportSwitchOff() {
        com.ralsalia.newsflow.independent.Event.utils.PageEvent.report("", "e034");
    }


    public static void reportPanelShow() {
        com.ralsalia.newsflow.independent.Event.utils.PageEvent.report("", "e035", "1");
    }
    public static void reportPanelHide() {
        com.ralsalia.newsflow.independent.Event.utils.PageEvent.report("", "e035");
    }
}
