/*
 * Collects Entry objects from an XML pull parser by dispatching each start tag, by element name,
 * to the XmlParser registered for that name in the given map. Tags with no registered parser are
 * skipped, and entries without a key are dropped.
 */
package com.ralsadex.clean.plugin.config.xml;

import android.content.res.XmlResourceParser;

import com.ralsadex.clean.plugin.config.info.Entry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * Walks an XML document and hands each start tag to the parser registered under its name.
 */
public class XmlLoader {
    public List<Entry> load(XmlResourceParser parser, Map<String, XmlParser> parsers) {
        List<Entry> entries = new ArrayList<>();
        try {
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type != XmlPullParser.START_TAG) {
                    continue;
                }
                XmlParser xmlParser = parsers.get(parser.getName());
                Entry entry = xmlParser != null ? xmlParser.parse(parser) : null;
                if (entry != null && entry.getKey() != null) {
                    entries.add(entry);
                }
            }
        } catch (Exception e) {
            // An exception stops the walk, but the entries collected so far are still returned.
            e.printStackTrace();
        } finally {
            // The loader closes the parser it was given, so callers cannot read from it
            // afterwards.
            parser.close();
        }
        return entries;
    }
}
