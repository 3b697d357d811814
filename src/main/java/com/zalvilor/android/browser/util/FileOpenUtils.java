package com.zalvilor.android.browser.util;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.zalvilor.android.browser.R;

import java.io.File;
import java.util.Locale;

/**
 * Opens a downloaded file with the app that handles its type, and picks its list icon.
 */
public class FileOpenUtils {

    /** The MIME type from the file's extension, null when unknown. */
    private static String getMimeType(String path) {
        int dot = path.lastIndexOf('.');
        // The extension is the text after the last dot, lower-cased so "PHOTO.JPG" maps like
        // "photo.jpg"; a path with no dot looks up "".
        String extension = dot < 0 ? "" : path.substring(dot + 1).toLowerCase(Locale.US);
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }

    private static Intent viewIntent(String path, String type) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), type);
        // NEW_TASK lets the intent be started from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    public static Intent getOpenFileIntent(String path) {
        String type = getMimeType(path);
        return viewIntent(path, type == null ? "*/*" : type);
    }

    /** For when no app takes the file's own type: any app that opens files. */
    public static Intent getFallbackOpenIntent(String path) {
        return viewIntent(path, "*/*");
    }

    public static int getFileIconRes(String path) {
        String type = getMimeType(path);
        if (TextUtils.isEmpty(type)) {
            // A null or empty type, i.e. an unknown extension, gets the generic icon.
            return R.drawable.ic_others;
        } else if (type.startsWith("image/")) {
            return R.drawable.ic_pic;
        } else if (type.startsWith("video/")) {
            return R.drawable.ic_video;
        } else if (type.startsWith("audio/")) {
            return R.drawable.ic_music;
        } else if (type.equals("application/vnd.android.package-archive")) {
            return R.drawable.ic_apk;
        } else if (type.startsWith("text/html") || type.contains("xhtml")) {
            return R.drawable.ic_web;
        } else if (type.startsWith("text/") || type.equals("application/pdf") || type.contains("msword")
                || type.contains("officedocument") || type.contains("ms-excel") || type.contains("ms-powerpoint")) {
            return R.drawable.ic_doc;
        }
        return R.drawable.ic_others;
    }
}
