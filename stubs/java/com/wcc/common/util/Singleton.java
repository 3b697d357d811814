/*
 * Stand-in for the maker's unpublished wcc framework (com.wcc.common.util.Singleton): a lazily created,
 * thread-safe instance holder.
 */
package com.wcc.common.util;

public abstract class Singleton<T> {
    private volatile T instance;

    protected abstract T create();

    public final T get() {
        if (instance == null) {
            synchronized (this) {
                if (instance == null) {
                    instance = create();
                }
            }
        }
        return instance;
    }
}
