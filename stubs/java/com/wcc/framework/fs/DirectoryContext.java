/*
 * Stand-in for the maker's unpublished wcc framework (com.wcc.framework.fs): where a DirectoryManager
 * keeps its files.
 */
package com.wcc.framework.fs;

import java.io.File;

public interface DirectoryContext {
    File getRootDirectory();
}
