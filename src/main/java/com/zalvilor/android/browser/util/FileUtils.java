package com.zalvilor.android.browser.util;

import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import java.io.File;
import java.util.Locale;

/**
 * Download file names, places and sizes.
 */
public class FileUtils {

    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    /** "/Download": the download folder under a storage root. */
    public static String getDownloadDirName() {
        return "/" + Environment.DIRECTORY_DOWNLOADS;
    }

    public static String getDefaultDownloadPath() {
        return Environment.getExternalStorageDirectory().getPath() + getDownloadDirName();
    }

    /** A usable download folder: set, and an existing (or creatable) writable directory. */
    public static boolean isPathAvailable(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File dir = new File(path);
        return (dir.isDirectory() || dir.mkdirs()) && dir.canWrite();
    }

    public static boolean fileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /** Deletes the file at a path or a file:// URI. */
    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        if (path.startsWith("file://")) {
            path = Uri.parse(path).getPath();
        }
        return new File(path).delete();
    }

    public static String guessFileName(String url, String contentDisposition, String mimeType) {
        return URLUtil.guessFileName(url, contentDisposition, mimeType);
    }

    /** The lower-case extension of the URL's file name, "" when it has none. */
    public static String getFileExtension(String url) {
        return MimeTypeMap.getFileExtensionFromUrl(url).toLowerCase(Locale.US);
    }

    public static String formatFileSize(long size) {
        return formatFileSize(size, true);
    }

    /** e.g. 1536 gives "1.50KB", or "2KB" without decimals. */
    public static String formatFileSize(long size, boolean decimals) {
        double value = size < 0 ? 0 : size;
        int unit = 0;
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, decimals && unit > 0 ? "%.2f%s" : "%.0f%s", value, UNITS[unit]);
    }

    /** Bytes per second, e.g. "1.50KB/s". */
    public static String formatSpeed(long speed) {
        return formatFileSize(speed) + "/s";
    }
}
