/*
 * Stand-in for the maker's unpublished wcc framework (com.wcc.common.base.ServiceContext): the
 * process-wide holder of the application context and its directory manager.
 */
package com.wcc.common.base;

import android.content.Context;

import com.wcc.framework.fs.DirectoryManager;

public abstract class ServiceContext {
    protected static ServiceContext c;

    private final Context context;

    protected ServiceContext(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static ServiceContext getInstance() {
        return c;
    }

    protected Context c() {
        return context;
    }

    public Context getContext() {
        return context;
    }

    public abstract DirectoryManager a();
}
