/*
 * Turns one entry element into an Entry by walking its children with a pull parser, taking the
 * text of key and value children and skipping other tags. parseEntry expects the parser to sit on
 * the entry's start tag, which XmlParser.parse checks before calling it.
 */
package com.ralsadex.clean.plugin.config.xml;

import android.content.res.XmlResourceParser;

import com.ralsadex.clean.plugin.config.info.Entry;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class EntryXmlParser extends XmlParser {
    private static final String tagName = "entry";
    private static final String keyTagName = "key";
    private static final String valueTagName = "value";

    @Override
    public String getTagName() {
        return EntryXmlParser.tagName;
    }

    @Override
    protected Entry parseEntry(XmlResourceParser parser) {
        String key = null;
        String value = null;

        try {
            // The loop ends at the first end tag it sees itself; readKey and readValue consume the
            // closing key and value tags, so those do not end it.
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                String str = parser.getName();
                if (str.equals(keyTagName)) {
                    // A repeated key or value child overwrites the earlier one.
                    key = readKey(parser);
                } else if (str.equals(valueTagName)) {
                    value = readValue(parser);
                }
            }
        } catch (XmlPullParserException e) {
            // Parse errors are only printed; an Entry is still built from whatever was read so
            // far.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // A missing key or value child leaves that field null.
        return new Entry(key, value);
    }

    private String readKey(XmlResourceParser parser) throws IOException, XmlPullParserException {
        // require throws unless the parser is on a key start tag, and again unless readText left
        // it on the matching end tag.
        parser.require(XmlPullParser.START_TAG, null, keyTagName);
        String name = readText(parser);
        parser.require(XmlPullParser.END_TAG, null, keyTagName);
        return name;
    }

    private String readValue(XmlResourceParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, valueTagName);
        String name = readText(parser);
        parser.require(XmlPullParser.END_TAG, null, valueTagName);
        return name;
    }

    /**
     * Returns an empty string for an element with no text, such as an empty value tag; after
     * reading text, nextTag moves to the closing tag that the caller's require then checks.
     */
    private String readText(XmlResourceParser parser) throws IOException, XmlPullParserException {
        String result = "";
        if (parser.next() == XmlPullParser.TEXT) {
            result = parser.getText();
            parser.nextTag();
        }
        return result;
    }
}
