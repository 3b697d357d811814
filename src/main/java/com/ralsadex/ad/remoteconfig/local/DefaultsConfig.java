/*
 * Turns an XML resource into a list of Entry switches: loadEntries walks the pull parser's events
 * and, at each start tag, lets EntryXmlParser read from the current parser position. An entry is
 * kept only when it is non-null and has a key.
 */
package com.ralsadex.ad.remoteconfig.local;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.ralsadex.ad.remoteconfig.info.Entry;
import com.ralsadex.ad.remoteconfig.xml.EntryXmlParser;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads the default switches from an XML resource of &lt;entry&gt;&lt;key/&gt;&lt;value/&gt;&lt;/entry&gt;
 * elements; an unknown resource gives an empty list.
 */
public class DefaultsConfig {
    public List<Entry> loadEntries(Context context, int xmlResId) {
        List<Entry> entries = new ArrayList<>();
        EntryXmlParser entryParser = new EntryXmlParser();
        XmlResourceParser parser = null;
        try {
            parser = context.getResources().getXml(xmlResId);
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type == XmlPullParser.START_TAG) {
                    Entry entry = entryParser.parse(parser);
                    if (entry != null && entry.getKey() != null) {
                        entries.add(entry);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, including an unknown resource id, ends the walk; entries gathered
            // before it are still returned.
            e.printStackTrace();
        } finally {
            if (parser != null) {
                // Runs on every path once getXml has returned a parser, so the resource is
                // released even after an error.
                parser.close();
            }
        }
        return entries;
    }
}
