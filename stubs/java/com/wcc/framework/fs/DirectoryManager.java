/*
 * Stand-in for the maker's unpublished wcc framework (com.wcc.framework.fs.DirectoryManager): creates
 * and hands out the application's own directory.
 */
package com.wcc.framework.fs;

import com.wcc.framework.util.FileUtils;

public class DirectoryManager {
    private final DirectoryContext context;

    public DirectoryManager(DirectoryContext context) {
        this.context = context;
    }

    /** Creates the root directory when absent; true when it exists afterwards. */
    public boolean a() {
        return FileUtils.mkdirs(context.getRootDirectory());
    }
}
