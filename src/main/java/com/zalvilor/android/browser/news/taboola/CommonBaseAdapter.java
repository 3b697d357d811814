/*
 * Adapter layer that gives every data row one layout and wires clicks on it. createHolder inflates
 * getLayoutId() for any non-reserved type and leaves the footer and empty rows to BaseAdapter.
 * Each bind calls the subclass's bindData, then attaches the row click, the registered child
 * clicks and the swipe-menu clicks. Listeners read the item at the position bound last. Listeners
 * added after a row is bound take effect at its next bind.
 */
package com.zalvilor.android.browser.news.taboola;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class CommonBaseAdapter<T> extends BaseAdapter<T> {

    private OnItemClickListener<T> itemClickListener;
    /**
     * swipeMenuIds and swipeMenuListeners are parallel lists, paired by index because they are
     * added together; the child-click lists work the same way.
     */
    private ArrayList<Integer> swipeMenuIds = new ArrayList<>();
    private ArrayList<OnSwipeMenuClickListener<T>> swipeMenuListeners = new ArrayList<>();
    private ArrayList<Integer> childClickIds = new ArrayList<>();
    private ArrayList<OnItemChildClickListener<T>> childClickListeners = new ArrayList<>();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public CommonBaseAdapter(Context context, List<T> initData, boolean hasLoadMore) {
        super(context, initData, hasLoadMore);
    }

    @Override
    public ViewHolder createHolder(ViewGroup parent, int viewType) {
        // Every data type uses the same layout, since getViewType returns TYPE_DATA for all rows.
        if (isDataViewType(viewType)) {
            return ViewHolder.create(context, getLayoutId(), parent);
        }
        return super.createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        int viewType = viewHolder.getItemViewType();
        // The footer, empty, no-more and placeholder rows are not bound here; their content comes
        // from BaseAdapter's views.
        if (isDataViewType(viewType) == true) {
            bindItem(viewHolder, position);
        }
    }

    private void bindItem(RecyclerView.ViewHolder viewHolder, final int position) {
        final ViewHolder holder = (ViewHolder) viewHolder;

        // Listeners set below capture this position, so the dataList changes in BaseAdapter notify
        // a full refresh to rebind with the current positions.
        this.bindData(holder, dataList.get(position), position);
        holder.getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(holder, dataList.get(position), position);
                }
            }
        });
        for (int i = 0; i < childClickIds.size(); i++) {
            // Child ids that are not in this row's layout are skipped.
            if (holder.getRootView().findViewById(childClickIds.get(i)) == null) {
                continue;
            }
            final int finalI = i;
            holder.getRootView().findViewById(childClickIds.get(i)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // finalI picks the listener registered with this id, for example the second id
                    // registered calls the second listener.
                    childClickListeners.get(finalI).onItemChildClick(holder, dataList.get(position), position);
                }
            });
        }
        // Swipe-menu ids are looked up in the holder's second child, and only if that child
        // exists.
        if (swipeMenuIds.size() > 0 && swipeMenuListeners.size() > 0 && holder.getSecondChild() != null) {
            ViewGroup ll = (ViewGroup) holder.getSecondChild();
            for (int i = 0; i < swipeMenuIds.size(); i++) {
                final int finalI = i;
                ll.findViewById(swipeMenuIds.get(i)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        swipeMenuListeners.get(finalI).onSwipeMenuClick(holder, dataList.get(position), position);
                    }
                });
            }
        }
    }

    protected abstract void bindData(ViewHolder viewHolder, T itemData, int position);

    protected abstract int getLayoutId();


    @Override
    protected int getViewType(int position, T entity) {
        return TYPE_DATA;
    }

    // <editor-fold desc="Action">
    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        this.itemClickListener = listener;
    }

    public void addSwipeMenuListener(int menuId, OnSwipeMenuClickListener<T> listener) {

        this.swipeMenuIds.add(menuId);
        swipeMenuListeners.add(listener);
    }

    public void addChildClickListener(int childId, OnItemChildClickListener<T> listener) {
        this.childClickIds.add(childId);
        this.childClickListeners.add(listener);
    }

}
