/*
 * Contract for one row type in MutiAdapter: it creates the holder for its type and binds an item
 * of its Item subclass into that holder.
 */
package com.zalvilor.android.browser.boost.recyclerviewofmutitype;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

/**
 * Item所对应独具特色的ViewHolder构造过程和元素单独绑定的方法
 * <p/>
 */
public abstract class ItemViewProvider<C extends Item, V extends RecyclerView.ViewHolder> {

    /**
     * Called once per new holder, with the adapter's shared inflater and the RecyclerView parent.
     */
    @NonNull
    protected abstract V onCreateViewHolder(@NonNull LayoutInflater inflater,
                                            @NonNull ViewGroup parent);

    /**
     * The holder given here is one this provider created, because view types map to providers by
     * index.
     */
    protected abstract void onBindViewHolder(@NonNull V holder, @NonNull C item, int position);

}
