/*
 * Prints event fields to the Android log, and does so only when DebugUtils.isDebug() is true, so
 * release builds produce no output. Each method builds an ordered list of label/value pairs, turns
 * every value into a string with + "", so a null prints as "null", and hands the list to
 * printEventList. That method writes a fixed header followed by the pairs as one line at error
 * level under the tag "---->>". The class is package-private, so only code in the event package,
 * such as BrowserEventHandle, can call it.
 */
package com.ralsalia.newsflow.delail.event;

import android.util.Log;
import android.util.Pair;

import com.ralsalia.newsflow.delail.util.DebugUtils;

import java.util.ArrayList;
import java.util.List;

class ELog {

    static void logPwdEvent(String entry, String act, String type) {
        if (DebugUtils.isDebug()) {
            // The list keeps insertion order, so the fields print in the order they are added
            // below.
            List<Pair<String, String>> sb = new ArrayList<>();
            sb.add(new Pair<>("entry", entry + ""));
            sb.add(new Pair<>("action", act + ""));
            sb.add(new Pair<>("pwdType", type + ""));

            printEventList(sb);
        }
    }


    static void logPageAction(String key, String act, String value, String value1, String type) {
        if (DebugUtils.isDebug()) {
            List<Pair<String, String>> sb = new ArrayList<>();
            sb.add(new Pair<>("entry", key + ""));
            sb.add(new Pair<>("page", act + ""));
            sb.add(new Pair<>("content", value + ""));
            sb.add(new Pair<>("content1", value1+ ""));
            sb.add(new Pair<>("action", type+ ""));

            printEventList(sb);
        }
    }

    /**
     * Only the first three values are printed; value1 gets no pair.
     */
    static void logTimeEvent(String key, String act, String value, String value1) {
        if (DebugUtils.isDebug()) {
            List<Pair<String, String>> sb = new ArrayList<>();
            sb.add(new Pair<>("entry", key + ""));
            sb.add(new Pair<>("page", act + ""));
            sb.add(new Pair<>("time", value + ""));

            printEventList(sb);
        }
    }

    /**
     * Each pair becomes label=value followed by "______", so entry=a and page=b give
     * "entry=a______page=b______" after the header line.
     */
    private static void printEventList(List<Pair<String, String>> sb) {
        StringBuilder s = new StringBuilder("上报埋点啦---------------------↓ ↓ :  \n");
        for (Pair<String, String> p : sb) {
            s.append(p.first).append("=").append(p.second).append("______");
        }
        // Uses Log.e so the line is shown even when lower log levels are filtered out.
        Log.e("---->>", s.toString());
    }

    static void logActionEvent(String key, String act, String useType, String valuesize,
                                      String valueKeywords, String valueUrl, String valueName, String entry1) {
        if (DebugUtils.isDebug()) {

            List<Pair<String, String>> sb = new ArrayList<>();
            sb.add(new Pair<>("entry",key + ""));
            sb.add(new Pair<>("action",act + ""));
            sb.add(new Pair<>("useType",useType + ""));
            sb.add(new Pair<>("valuesize",valuesize + ""));
            sb.add(new Pair<>("keywords",valueKeywords + ""));
            sb.add(new Pair<>("url",valueUrl + ""));
            sb.add(new Pair<>("name",valueName + ""));
            sb.add(new Pair<>("entry1",entry1 + ""));

            printEventList(sb);
        }
    }
}
