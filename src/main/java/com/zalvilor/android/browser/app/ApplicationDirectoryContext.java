package com.zalvilor.android.browser.app;

import android.content.Context;

import com.wcc.framework.fs.DirectoryContext;

import java.io.File;

/**
 * The app's own directory, dirName under its external files directory (internal files when no
 * external storage is available).
 */
public class ApplicationDirectoryContext implements DirectoryContext {

    private final Context context;
    private final String dirName;

    public ApplicationDirectoryContext(Context context, String dirName) {
        this.context = context;
        this.dirName = dirName;
    }

    @Override
    public File getRootDirectory() {
        File base = context.getExternalFilesDir(null);
        return new File(base != null ? base : context.getFilesDir(), dirName);
    }
}
