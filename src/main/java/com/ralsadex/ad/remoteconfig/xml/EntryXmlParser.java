/*
 * Turns one entry element holding key and value children into an Entry, with the value text read
 * as a boolean. The base class calls parseEntry with the parser on the entry start tag, and
 * parseEntry consumes children until an end tag.
 */
package com.ralsadex.ad.remoteconfig.xml;

import android.content.res.XmlResourceParser;

import com.ralsadex.ad.remoteconfig.info.Entry;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class EntryXmlParser extends XmlParser {
    @Override
    public String getTagName() {
        return "entry";
    }

    @Override
    protected Entry parseEntry(XmlResourceParser parser) {
        String key = null;
        boolean value = false;

        try {
            // Key and value children are read through their own end tags, so the first END_TAG
            // seen here is the entry's end tag or the end tag of some other child.
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                String name = parser.getName();
                if (name.equals("key")) {
                    key = parseKey(parser);
                } else if (name.equals("value")) {
                    value = parseValue(parser);
                }
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Parse errors are printed and swallowed, so a partly read entry still comes back with a
        // null key or a false value for whatever was not reached.
        return new Entry(key, value);

    }

    private String parseKey(XmlResourceParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, "key");
        String key = readText(parser);
        parser.require(XmlPullParser.END_TAG, null, "key");
        return key;
    }

    private boolean parseValue(XmlResourceParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, "value");
        String value = readText(parser);
        parser.require(XmlPullParser.END_TAG, null, "value");
        // Only the text "true", in any letter case, gives true; any other text, including empty,
        // gives false.
        return Boolean.valueOf(value);
    }

    private String readText(XmlResourceParser parser) throws IOException, XmlPullParserException {
        String result = "";
        // An empty element such as <value/> yields END_TAG here, which leaves the result empty and
        // the parser already on the closing tag that the caller then requires.
        if (parser.next() == XmlResourceParser.TEXT) {
            result = parser.getText();
            parser.nextTag();
        }
        return result;
    }


}
