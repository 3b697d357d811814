/*
 * Maps mime types to file extensions and back, using two tables loaded from the JSON assets
 * mime2ext.json and ext2mime.json. Both are read once, when the lazily created singleton is first
 * requested. Each file is a flat array of alternating key and value strings. Lookups lower-case
 * their input; findMime adds a leading dot before looking up, and findExtension strips one from
 * the result.
 */
package com.zalvilor.android.browser.video.util;

import android.text.TextUtils;

import com.zalvilor.android.browser.app.GlobalContext;
import com.wcc.common.util.Singleton;
import com.wcc.framework.log.NLog;
import com.wcc.framework.util.FileUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class MimeTypes {

    public static final String WILDCARD_MIME = "*/*";

    private final Map<String, String> mimeToExtension = new HashMap<>();
    private final Map<String, String> extensionToMime = new HashMap<>();



    private MimeTypes() {
    }

    /**
     * Pairs are read from elements 2i and 2i+1, and an odd trailing element is ignored, so 5
     * elements give 2 pairs. Any read or parse error is logged, and the pairs already added are
     * kept.
     */
    private void loadMimeToExtension() {
        // load mime2ext.json
        try {
            String json = AssetUtils.readAssetText(GlobalContext.getInstance().getContext(), "mime2ext.json", "utf-8");
            if (TextUtils.isEmpty(json)) return;
            JSONArray a = new JSONArray(json);
            if (a.length() == 0) return;
            int len = a.length() / 2;
            for (int i = 0; i < len; i++) {
                String m = a.getString(i * 2);
                String ext = a.getString(i * 2 + 1);
                mimeToExtension.put(m, ext);
            }
        } catch (Exception e) {
            NLog.printStackTrace(e);
        }
    }

    private void loadExtensionToMime() {
        // load ext2mime.json
        try {
            String json = AssetUtils.readAssetText(GlobalContext.getInstance().getContext(), "ext2mime.json", "utf-8");
            if (TextUtils.isEmpty(json)) return;
            JSONArray a = new JSONArray(json);
            if (a.length() == 0) return;
            int len = a.length() / 2;
            for (int i = 0; i < len; i++) {
                String ext = a.getString(i * 2);
                String mime = a.getString(i * 2 + 1);
                extensionToMime.put(ext, mime);
            }
        } catch (Exception e) {
            NLog.printStackTrace(e);
        }
    }

    /**
     * Both tables load inside create, so the assets are read through GlobalContext's context on
     * the first getInstance call.
     */
    private static final Singleton<MimeTypes> SINGLETON = new Singleton<MimeTypes>() {
        @Override
        protected MimeTypes create() {
            return buildTypes();
        }

        protected MimeTypes buildTypes() {
            MimeTypes mimeTypes = new MimeTypes();
            mimeTypes.loadMimeToExtension();
            mimeTypes.loadExtensionToMime();
            return mimeTypes;
        }

    };

    public static MimeTypes getInstance() {
        return SINGLETON.get();
    }

    public static String getExtensionForMime(String mime) {
        return getInstance().findExtension(mime);
    }

    public static String getMimeForExtension(String extension) {
        return getInstance().findMime(extension);
    }

    public static String getMimeForFile(File file) {
        return getMimeForExtension(FileUtils.getExtension(file.getName()));
    }

    /**
     * Null throws IllegalArgumentException, an empty string returns an empty string, and an
     * unknown mime gives null. The key is lower-cased, so only lower-case mime keys in the table
     * can match.
     */
    private String findExtension(String mime) {
        if (mime == null) {
            throw new IllegalArgumentException("mimeType should not null");
        }
        if ("".equals(mime)) {
            return "";
        }
        String ext = mimeToExtension.get(mime.toLowerCase());
        if (ext != null && ext.startsWith(".")) {
            ext = ext.substring(1);
        }
        return ext;
    }

    private String findMime(String extension) {
        if (TextUtils.isEmpty(extension)) {
            return WILDCARD_MIME;
        }
        String e = extension;
        if (!e.startsWith(".")) {
            e = "." + e;
        }
        return extensionToMime.get(e.toLowerCase());
    }

}
