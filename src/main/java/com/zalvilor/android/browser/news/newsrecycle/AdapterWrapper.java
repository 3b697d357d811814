/*
 * Wraps another RecyclerView adapter and, while the footer is shown, appends one extra last row
 * inflated from item_load_more. Every method that counts or types positions treats the last
 * position as the footer and passes all other positions to the wrapped adapter. The footer holder
 * is created once and kept, so setLoadItemState, loadFail and loadEmpty can change its text and
 * progress bar any time after it first exists; before that they do nothing.
 */
package com.zalvilor.android.browser.news.newsrecycle;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalvilor.android.browser.R;

/**
 * 通过include的item_load_more 布局来显示最后的加载更多条
 */

public class AdapterWrapper extends RecyclerView.Adapter {
    /**
     * View type of the footer; it has to differ from every view type the wrapped adapter returns,
     * or those rows would get the footer holder.
     */
    private static final int ITEM_TYPE_LOAD = 1073741823;

    private boolean mShowLoadItem = true;
    /**
     * 被包装的Adapter
     */
    private RecyclerView.Adapter mAdapter;

    private WrapperHolder mWrapperHolder;

    AdapterWrapper(RecyclerView.Adapter adapter) {
        mAdapter = adapter;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_LOAD) {
            if (mWrapperHolder == null) {
                // Inflated with a null parent and then reused for every footer request, so there
                // is only one footer view, and it is the one the load methods change.
                mWrapperHolder = new WrapperHolder(View.inflate(parent.getContext(),
                        R.layout.item_load_more,
                        null));
            }

            return mWrapperHolder;
        }

        return mAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Example: with 10 wrapped items and the footer shown, the count is 11 and position 10
        // binds as the footer; 11 is under 15, so the no-data text applies.
        if (mShowLoadItem && position == getItemCount() - 1) {
            // Under 15 rows, footer included, the footer shows the no-data text. The later call
            // wins, so the progress bar ends up hidden.
            if (getItemCount() < 15) {
                loadEmpty();
            }
            if (getItemCount() < 15) {
                mWrapperHolder.setLoadText(R.string.no_data_try_later);
                mWrapperHolder.setLoadPbVisibility(false);
            }
        } else {
            //如果position小于mAdapter的itemCount则正常加载数据
            if (position < mAdapter.getItemCount()) {
                // Visibility is set back because a recycled holder may have been hidden by the
                // branch below.
                holder.itemView.setVisibility(View.VISIBLE);
                mAdapter.onBindViewHolder(holder, position);
            } else {
                //否则隐藏
                holder.itemView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Adds one to the wrapped count while the footer is shown.
        return mShowLoadItem ? mAdapter.getItemCount() + 1 : mAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (mShowLoadItem && position == getItemCount() - 1) {
            return ITEM_TYPE_LOAD;
        }
        return mAdapter.getItemViewType(position);
    }

    public void setLoadItemVisibility(boolean show) {
        // Notifies only on a real change, since toggling shifts the item count by one.
        if (mShowLoadItem != show) {
            mShowLoadItem = show;
            notifyDataSetChanged();
        }
    }

    /**
     * 设置加载更多条目的状态
     */
    public void setLoadItemState(boolean loading) {
        if (mWrapperHolder == null)
            return;
        // While loading, the footer shows the timeout_toast text with the progress bar; otherwise
        // it shows the pull_load_more text without it.
        if (loading) {
            mWrapperHolder.setLoadText(R.string.timeout_toast);
            mWrapperHolder.setLoadPbVisibility(true);
        } else {
            mWrapperHolder.setLoadText(R.string.pull_load_more);
            mWrapperHolder.setLoadPbVisibility(false);
        }
    }

    void loadFail() {
        if (mWrapperHolder != null) {
            mWrapperHolder.setLoadText(R.string.game_exception);
            mWrapperHolder.setLoadPbVisibility(false);
        }
    }

    void loadEmpty() {
        if (mWrapperHolder != null) {
            mWrapperHolder.setLoadText(R.string.no_data_try_later);
            mWrapperHolder.setLoadPbVisibility(false);
        }
    }

    class WrapperHolder extends RecyclerView.ViewHolder {
        TextView mLoadTv;
        ProgressBar mLoadPb;

        WrapperHolder(View itemView) {
            super(itemView);
            mLoadTv = (TextView) itemView.findViewById(R.id.tv_load_more);
            mLoadPb = (ProgressBar) itemView.findViewById(R.id.item_load_pb);
        }

        void setLoadText(int resource) {
            mLoadTv.setText(resource);
        }

        void setLoadPbVisibility(boolean shown) {
            mLoadPb.setVisibility(shown ? View.VISIBLE : View.GONE);
        }
    }
}
