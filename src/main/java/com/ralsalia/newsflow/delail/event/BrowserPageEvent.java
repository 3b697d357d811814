/*
 * Static shortcuts for the BrowserEventHandle singleton that fill fixed argument positions with
 * null, "" or an EventConstants value. Page events go through reportPageEvent with a null entry,
 * action events through reportAction with one or two chosen positions filled, and page time
 * through reportPageTime. The static page field must be set before sendPage is called, because its
 * current value is used as the entry key.
 */
package com.ralsalia.newsflow.delail.event;

public class BrowserPageEvent {
    public static String entry;
    public static String page;

    /**
     * Passes through logPageEvent and sendPageEvent, so logEntry("k","a") becomes
     * reportPageEvent(null,"k","a","","2").
     */
    public static void logEntry(String key, String act) {
        logPageEvent(key, act, "");
    }

    public static void logPageEvent(String title, String key, String act) {
        sendPageEvent(title, key, act);
    }

    public static void sendPageEvent(String key, String act, String value) {
        BrowserEventHandle.getInstance().reportPageEvent(null, key, act, value, EventConstants.VALUE_2);
    }

    public static void sendActionEvent(String title, String key, String act, String value1) {
        BrowserEventHandle.getInstance().reportPageEvent(null, title, key, act, value1);
    }

    public static void sendPage(String key) {
        // If page was never set, null is sent as the key.
        BrowserEventHandle.getInstance().reportSimpleAction(page, key);
    }

    public static void sendPageTime(String key, String act) {
        BrowserEventHandle.getInstance().reportPageTime(null, key, act);
    }

    public static void sendEntry(String key, String act) {
        // Only key is passed, in the entry position; the other seven values are null.
        BrowserEventHandle.getInstance().reportAction(key, null, null, null, null, null, null, null);
    }

    public static void sendAction(String key) {
        BrowserEventHandle.getInstance().reportAction(null, null, key, null, null, null, null, null);
    }

    public static void sendPageAction(String title, String key, String action) {
        BrowserEventHandle.getInstance().reportAction(null, key, null, action, null, null, null, null);
    }

    public static void sendContent(String title, String value, String value1) {
        BrowserEventHandle.getInstance().reportAction(null, null, null, null, value, value1, null, null);
    }

    public static void sendPageDetail(String title, String key, String value, String value1) {
        BrowserEventHandle.getInstance().reportAction(null, key, null, null, null, value, value1, null);
    }

    public static void sendUseType(String key, String useType) {
        BrowserEventHandle.getInstance().reportAction(null, null, null, null, null, null, null, useType);
    }

    public static void sendInitEvent(String key) {
        // Uses EventConstants.lastEventEntry as the entry, which is "" until some code assigns it.
        BrowserEventHandle.getInstance().reportAction(EventConstants.lastEventEntry, key, null, null, null, null, null, null);
    }
}
