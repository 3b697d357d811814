/*
 * Maps Item classes to ItemViewProviders through two parallel lists, where index i of one matches
 * index i of the other. That shared index is the view type MutiAdapter hands to RecyclerView.
 */
package com.zalvilor.android.browser.boost.recyclerviewofmutitype;

import android.support.annotation.NonNull;

import java.util.ArrayList;

public class ProviderAndItemLinkPoor {

    private ArrayList<Class<? extends Item>> itemClasses;
    private ArrayList<ItemViewProvider> providers;

    private ProviderAndItemLinkPoor() {
        itemClasses = new ArrayList<>();
        providers = new ArrayList<>();
    }

    static ProviderAndItemLinkPoor create() {
        return new ProviderAndItemLinkPoor();
    }

    /**
     * The class list has no duplicates, so each class owns exactly one index.
     */
    public void register(@NonNull Class<? extends Item> itemClass, @NonNull ItemViewProvider provider) {

        if (!itemClasses.contains(itemClass)) {
            itemClasses.add(itemClass);
            providers.add(provider);
        } else {
            int existIndex = itemClasses.indexOf(itemClass);
            providers.set(existIndex, provider);
        }
    }

    /**
     * An exact match wins; otherwise the first registered supertype is chosen by registration
     * order. Example: Base registered at 0 and Derived at 1; a Sub extending Derived but not
     * itself registered matches Base first and gets 0.
     */
    public int getIndex(@NonNull Class<? extends Item> itemClass) {
        //优化 首先按索引查找

        int index = itemClasses.indexOf(itemClass);
        if (index >= 0) {
            return index;
        }

        //查找索引所代表Item的擅长类，获得返回值
        for (int i = 0; i < itemClasses.size(); i++) {
            Class c = itemClasses.get(i);

            /**  判断给定类itemClass是否是该类c的子类*/
            if (c.isAssignableFrom(itemClass)) {
                return i;
            }
        }
        // Still the -1 from indexOf here, meaning no registered class matched.
        return index;
    }

    public ItemViewProvider getProvider(int index) {
        // Throws IndexOutOfBoundsException for -1 or any index past the registered count.
        return providers.get(index);
    }

}
