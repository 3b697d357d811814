package com.ralsadex.clean.plugin.junk.utils;

import java.util.Locale;

public class FileUtil {
    /**
     * A byte count as text: 512 gives "512B", 1536 gives "1.50KB", 5 MB gives "5.00MB".
     */
    public static String formatSize(long size) {
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        double value = size;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return unit == 0 ? size + units[0] : String.format(Locale.US, "%.2f%s", value, units[unit]);
    }
}
