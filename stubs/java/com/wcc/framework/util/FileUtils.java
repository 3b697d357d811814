/*
 * Stand-in for the maker's unpublished wcc framework (com.wcc.framework.util.FileUtils).
 */
package com.wcc.framework.util;

import java.io.File;

public final class FileUtils {
    private FileUtils() {
    }

    /** The part of a file name after its last dot, or "" when it has none. */
    public static String getExtension(String name) {
        int dot = name == null ? -1 : name.lastIndexOf('.');
        return dot < 0 || dot < name.lastIndexOf('/') ? "" : name.substring(dot + 1);
    }

    public static boolean mkdirs(File dir) {
        return dir != null && (dir.isDirectory() || dir.mkdirs());
    }
}
