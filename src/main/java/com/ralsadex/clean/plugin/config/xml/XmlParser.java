/*
 * Base for tag-specific parsers: parse hands off to the subclass only when the parser's current
 * tag matches getTagName, and getAttribute gives subclasses a namespaced-then-plain attribute
 * lookup.
 */
package com.ralsadex.clean.plugin.config.xml;

import android.content.res.XmlResourceParser;

import com.ralsadex.clean.plugin.config.info.Entry;

public abstract class XmlParser {
    public static final String typeAttr = "type";
    public static final String idAttr = "id";
    public static final String packageNameAttr = "packageName";
    public static final String classNameAttr = "className";
    public static final String containerAttr = "container";
    public static final String titleAttr = "title";


    public Entry parse(XmlResourceParser parser) {
        String tagName = parser.getName();
        if (tagName.equals(getTagName())) {
            return parseEntry(parser);
        }
        // Null tells the caller this parser does not handle the current tag.
        return null;
    }

    public abstract String getTagName();

    protected abstract Entry parseEntry(XmlResourceParser parser);

    protected static String getAttribute(XmlResourceParser parser, String attrName) {
        String namespace = "http://schemas.android.com/apk/res-auto/com.ralsalia.launcher";
        String value = parser.getAttributeValue(namespace, attrName);
        // Falls back to an attribute with no namespace when the namespaced one is absent, and
        // returns null when neither exists.
        if (value == null) {
            value = parser.getAttributeValue(null, attrName);
        }
        return value;
    }
}
