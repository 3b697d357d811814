/*
 * Reads a bundled XML resource into Entry objects by registering an EntryXmlParser under its tag
 * name and handing the resource and that tag-to-parser map to XmlLoader.
 */
package com.ralsadex.clean.plugin.config.local;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.ralsadex.clean.plugin.config.info.Entry;
import com.ralsadex.clean.plugin.config.xml.EntryXmlParser;
import com.ralsadex.clean.plugin.config.xml.XmlLoader;
import com.ralsadex.clean.plugin.config.xml.XmlParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DefaultsConfig {
    public List<Entry> loadEntries(Context context, int defaultsConfigId) {
        EntryXmlParser entryXmlParser = new EntryXmlParser();
        Map<String, XmlParser> configParserMap = new HashMap<>();
        configParserMap.put(entryXmlParser.getTagName(), entryXmlParser);
        XmlResourceParser xml = null;
        try {
            xml = context.getResources().getXml(defaultsConfigId);
        } catch (Exception e) {}
        if (xml != null) {
            return new XmlLoader().load(xml, configParserMap);
        }
        return new ArrayList<>();
    }
}
