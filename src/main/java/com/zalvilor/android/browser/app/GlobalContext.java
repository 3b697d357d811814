/*
 * ServiceContext holding the process-wide directory manager rooted at "browser". init builds the
 * instance and its storage, and keeps retrying on later calls until setup succeeds.
 */
package com.zalvilor.android.browser.app;

import android.content.Context;

import com.wcc.common.base.ServiceContext;
import com.wcc.framework.fs.DirectoryManager;

public class GlobalContext extends ServiceContext {
    public static final String DIRECTORY_NAME = "browser";

    public static boolean initialized = false;

    public static boolean init(Context appContext) {
        // A new instance is built when setup has not yet succeeded or c is null. Otherwise the
        // call returns true and does nothing.
        if (!initialized || c == null) {
            c = new GlobalContext(appContext);
            initialized = ((GlobalContext) c).setupDirectoryManager();
        }
        return initialized;
    }

    private DirectoryManager directoryManager = null;

    private GlobalContext(Context appContext) {
        super(appContext);
    }

    @Override
    public DirectoryManager a() {
        // Null until setupDirectoryManager succeeds.
        return directoryManager;
    }

    private boolean setupDirectoryManager() {
        final Context appContext = c();
        DirectoryManager mgr = new DirectoryManager(new ApplicationDirectoryContext(appContext, GlobalContext.DIRECTORY_NAME));

        boolean ok = mgr.a();
        // On failure directoryManager stays null and init returns false, so the next init call
        // tries again.
        if (!ok)
            return false;

        directoryManager = mgr;
        return true;
    }
}
