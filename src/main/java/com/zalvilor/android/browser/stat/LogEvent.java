/*
 * Represents one analytics event as a name, a list of key/value fields and a creation time in
 * epoch milliseconds stored as a string. The nested Builder turns typed values into string fields
 * and creates the event. toLocaledString renders the event as timestamp|name|[field,field] using
 * each field's own rendering.
 */
package com.zalvilor.android.browser.stat;

import android.support.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

@Keep
public class LogEvent {
    public String name;
    public List<EventField> fields;
    public String timestamp;

    /**
     * Leaves name, fields and timestamp unset; only the two-argument constructor stamps the time.
     */
    public LogEvent() {

    }

    public LogEvent(String name, List<EventField> fields) {
        this.name = name;
        this.fields = fields;
        // Taken when the event is constructed, which is Builder.build time, not when the fields
        // were added.
        this.timestamp = "" + System.currentTimeMillis();
    }

    public String toLocaledString() {
        StringBuilder sb = new StringBuilder(this.timestamp);
        sb.append("|").append(this.name).append("|");
        sb.append("[");
        if (fields != null) {
            int size = fields.size();
            EventField field;
            for(int i = 0; i < size; i++) {
                field = fields.get(i);
                // Commas go only between fields, so an empty or null list renders as [].
                if (i != 0) {
                    sb.append(",");
                }
                sb.append(field.toLocaledString());
            }
        }
        sb.append("]");
        return sb.toString();
    }

    public static class Builder {
        final String name;
        /**
         * build hands over this list itself, so fields added after build also appear in the built
         * event unless reset first swaps in a fresh list.
         */
        ArrayList<EventField> fields;

        public Builder(String name) {
            this.name = name;
            this.fields = new ArrayList<>();
        }

        public void reset() {
            fields = new ArrayList<>();
        }

        public Builder addInt(String key, int val) {
            fields.add(new EventField(key, Integer.toString(val)));
            return this;
        }

        public Builder addLong(String key, long val) {
            fields.add(new EventField(key, Long.toString(val)));
            return this;
        }

        public Builder addFloat(String key, float val) {
            fields.add(new EventField(key, Float.toString(val)));
            return this;
        }

        public Builder addDouble(String key, Double val) {
            fields.add(new EventField(key, Double.toString(val)));
            return this;
        }

        public Builder addString(String key, String val) {
            fields.add(new EventField(key, val));
            return this;
        }

        public Builder addObject(String key, Object val) {
            if (val == null) {
                // A null value becomes an empty string; any other value uses its toString.
                fields.add(new EventField(key, ""));
            } else {
                fields.add(new EventField(key, val.toString()));
            }
            return this;
        }

        public LogEvent build() {
            return new LogEvent(name, fields);
        }
    }


}
