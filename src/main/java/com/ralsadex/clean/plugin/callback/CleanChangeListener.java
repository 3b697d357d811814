/*
 * Callback that receives a new value, such as MemoryMaster.CleanResult, after a change.
 */
package com.ralsadex.clean.plugin.callback;

public interface CleanChangeListener<T> {
    void onChanged(T t);
}
