/*
 * Wraps a string map as a LogDataEvent whose payload is the map serialized as a JSON object
 * string, such as {"a":"1"}.
 */
package com.ralsalia.statistics.event;

import java.util.HashMap;

import org.json.JSONObject;

public class EventGenerator {

    public static LogDataEvent getLogDataEvent(String eventName, HashMap<String, String> params) {
        JSONObject payload = new JSONObject(params);
        return LogDataEvent.build(eventName, payload.toString());
    }
}
