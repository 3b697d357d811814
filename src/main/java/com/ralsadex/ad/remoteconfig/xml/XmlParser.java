/*
 * Base for tag-specific parsers: parse calls parseEntry only when the parser's current tag name
 * equals getTagName, and otherwise returns null.
 */
package com.ralsadex.ad.remoteconfig.xml;

import android.content.res.XmlResourceParser;

import com.ralsadex.ad.remoteconfig.info.Entry;

public abstract class XmlParser {

    protected abstract Entry parseEntry(XmlResourceParser parser);

    public Entry parse(XmlResourceParser parser) {
        String name = parser.getName();
        if (name.equals(getTagName())) {
            return parseEntry(parser);
        }
        return null;
    }

    public abstract String getTagName();
}
