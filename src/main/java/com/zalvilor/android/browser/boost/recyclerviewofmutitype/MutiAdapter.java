/*
 * Drives a RecyclerView whose rows may be of different Item classes. Providers are registered per
 * class in a ProviderAndItemLinkPoor; the view type of a row is the index of its class's provider,
 * and the same index picks the provider that creates and binds the holder. Each item's class, or
 * one of its supertypes, must be registered before the list is shown, since an unmatched class
 * yields index -1.
 */
package com.zalvilor.android.browser.boost.recyclerviewofmutitype;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

public class MutiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected List<Item> items;
    protected ProviderAndItemLinkPoor linker;
    protected LayoutInflater inflater;

    public MutiAdapter(@NonNull List<Item> items) {
        this.items = items;
        this.linker = ProviderAndItemLinkPoor.create();
    }

    public void setItems(List<Item> items){
        // Any exception thrown while notifying is discarded; the new list stays assigned either
        // way.
        try{
            this.items = items;
            notifyDataSetChanged();
        }
        catch (Exception e){

        }
    }

    @Override
    public int getItemViewType(int position) {
        return getProviderIndex(getItemClass(items.get(position)));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Created once from the first parent's context and reused for every later holder.
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        return linker.getProvider(viewType).onCreateViewHolder(inflater, parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Computed again from the item rather than taken from the holder, giving the same index
        // used when the holder was created.
        int viewType = getItemViewType(position);
        Item item = items.get(position);

        getProvider(viewType).onBindViewHolder(holder, item, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Registering a class a second time replaces its provider but keeps its index, so existing
     * view types stay valid.
     */
    public void registerProvider(@NonNull Class<? extends Item> clazz, @NonNull ItemViewProvider provider) {
        this.linker.register(clazz, provider);
    }

    public int getProviderIndex(@NonNull Class<? extends Item> itemClass) {
        return linker.getIndex(itemClass);
    }

    public Class getItemClass(@NonNull Item item) {
        return item.getClass();
    }

    public ItemViewProvider getProvider(int index) {
        return linker.getProvider(index);
    }

}
