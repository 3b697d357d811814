/*
 * Singleton that fans out analytics events in two steps: each report method first passes the
 * values to ELog, which prints them only in debug builds, then forwards the same values to the
 * matching listener if one is set. There is one slot for each of the three listener kinds, and a
 * setter replaces any earlier listener, so only the last one registered gets events. The shorter
 * report methods end up in reportPageEvent with a fixed last argument, "2" or "1" from
 * EventConstants.
 */
package com.ralsalia.newsflow.delail.event;

public class BrowserEventHandle {

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final BrowserEventHandle instance = new BrowserEventHandle();
    private BrowserActionEventListener actionListener;
    private BrowserPageEventListener pageEventListener;
    private BrowserPageTimeListener pageTimeListener;

    public static BrowserEventHandle getInstance() {
        return instance;
    }

    public interface BrowserActionEventListener {
        public void onAction(String entry, String action, String type);

        public void onActionDetail(String key, String act, String useType, String valuesize, String valueKeywords,
                                   String valueUrl, String valueName, String entry1);
    }

    public interface BrowserPageEventListener {
        public void onPageEvent(String key, String act, String value, String value1, String type);
    }

    public interface BrowserPageTimeListener {
        public void onPageTime(String key, String act, String value);
    }

    /**
     * Forwards the eight values in the same order to both the log and onActionDetail.
     */
    public void reportAction(
            String entry, String act, String useType, String valuesize, String valueKeywords,
            String valueUrl, String valueName, String entry1
    ) {

        ELog.logActionEvent(entry, act, useType, valuesize, valueKeywords, valueUrl, valueName, entry1);
        if (actionListener != null) actionListener.onActionDetail(entry, act, useType, valuesize, valueKeywords, valueUrl, valueName, entry1);
    }

    /**
     * Logged as a password event but delivered to the listener's onAction.
     */
    public void reportActionSimple(String key, String pwdType, String status) {
        ELog.logPwdEvent(key, pwdType, status);
        if (actionListener != null) actionListener.onAction(key, pwdType, status);
    }

    public void reportPageEvent(String key, String act, String value, String value1, String type) {

        ELog.logPageAction(key, act, value, value1, type);
        if (pageEventListener != null) pageEventListener.onPageEvent(key, act, value, value1, type);
    }

    /**
     * Type is fixed to "2"; t becomes the entry key and the rest shift one place left.
     */
    public void reportCodedEvent(String t, String key, String value, String value1) {
        reportPageEvent(t, key, value, value1, EventConstants.VALUE_2);
    }

    /**
     * Goes through reportCodedEvent, so ("a","b","c") reaches reportPageEvent as
     * ("a","b","c","","2").
     */
    public void reportEmptyAction(String key, String value, String value1) {
        reportCodedEvent(key, value, value1, "");
    }

    /**
     * ("k","v") reaches reportPageEvent as ("k","v","","","1").
     */
    public void reportSimpleAction(String key, String value) {

        reportPageEvent(key, value, "", "", EventConstants.VALUE_1);
    }

    /**
     * value goes to the fifth-from-last slot, value1, and value stays empty: (t,key,"",value,"1").
     */
    public void reportTypedAction(String t, String key, String value) {

        reportPageEvent(t, key, "", value, EventConstants.VALUE_1);
    }

    public void reportPageTime(String key, String act, String value) {

        // The log call gets null for its fourth value, which is not printed.
        ELog.logTimeEvent(key, act, value, null);
        if (pageTimeListener != null) pageTimeListener.onPageTime(key, act, value);
    }

    public void setActionEventListener(BrowserActionEventListener listener) {
        this.actionListener = listener;
    }

    public void setPageEventListener(BrowserPageEventListener listener) {
        this.pageEventListener = listener;
    }

    public void setPageTimeListener(BrowserPageTimeListener listener) {
        this.pageTimeListener = listener;
    }
}
