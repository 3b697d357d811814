/*
 * Reads a text file from disk and pulls tagged fields such as objectURI, name, size, type and
 * nextURL out of it by plain string search rather than an XML parser. parseFile returns null when
 * the path is empty, the file is missing or is a directory, or opening or reading fails. Otherwise
 * it returns an OMADescription in which each field is taken on its own from the text between its
 * opening and closing tags.
 */
package com.zalvilor.android.browser.download;

import android.text.TextUtils;

import com.wcc.framework.log.NLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class OMAParase {

    private static final String tag = "OMAParase";
    public static final String nextUrlPrefix = "nextURL:";

    /**
     * Callers must check for null. A non-null result can still have fields left unassigned when
     * their tags are absent or malformed.
     */
    public static OMADescription parseFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        // Holds the whole file. Each line from readLine gets a trailing "\n", so the original line
        // endings all come back as "\n", including after the last line.
        String str = "";
        if (file.isDirectory()) {
            NLog.log(tag, "file.isDirectory!", new Object[0]);
            return null;
        } else {
            InputStream instream = null;
            try {
                instream = new FileInputStream(file);
            } catch (FileNotFoundException e) {
                NLog.log(tag, "The File doesn\'t not exist.", new Object[0]);
                return null;
            }

            if (instream != null) {
                InputStreamReader inputreader = new InputStreamReader(instream);
                BufferedReader buffreader = new BufferedReader(inputreader);
                String line = "";
                try {
                    while ((line = buffreader.readLine()) != null) {
                        str += (line + "\n");
                    }
                    // The stream is closed here on success and inside the catch on a read failure,
                    // so neither path leaves the file open.
                    instream.close();
                } catch (IOException e) {
                    NLog.log(tag, e.getMessage(), new Object[0]);
                    try { instream.close(); } catch (IOException ignored) { }
                    return null;
                }
            }
        }
        // Each field is extracted in its own try block, so a bad tag leaves only that field
        // unassigned. The number added to indexOf is the length of the opening tag. For
        // "<name>a.apk</name>" at the start of str, indexOf gives 0, and 0 + 6 = 6 points at 'a'.
        // With the closing tag at 11, the result is "a.apk".
        OMADescription description = new OMADescription();
        try {
            // 11 is the length of "<objectURI>". If the closing tag is absent, its indexOf is -1
            // and substring throws. The exception is only printed, and parsing goes on with the
            // next field.
            description.objectUri = str.substring(str.indexOf("<objectURI>") + 11, str.indexOf("</objectURI>"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            description.name = str.substring(str.indexOf("<name>") + 6, str.indexOf("</name>"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            description.size = str.substring(str.indexOf("<size>") + 6, str.indexOf("</size>"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            description.type = str.substring(str.indexOf("<type>") + 6, str.indexOf("</type>"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            description.vendor = str.substring(str.indexOf("<vendor>") + 8, str.indexOf("</vendor>"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            description.description = str.substring(str.indexOf("<description>") + 13, str.indexOf("</description>"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            description.nextUrl = str.substring(str.indexOf("<nextURL>") + 9, str.indexOf("</nextURL>"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try
        {
            // 18 is the length of "<installNotifyURI>".
            description.installNotifyUri = str.substring(str.indexOf("<installNotifyURI>") + 18, str.indexOf("</installNotifyURI>"));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return description;
    }

}
