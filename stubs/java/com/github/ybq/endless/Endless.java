// Stand-in for com.github.ybq:Endless-RecyclerView (JitPack only, not served by Maven Central):
// load-more paging for a RecyclerView, with the loading view shown as the list's last row.
package com.github.ybq.endless;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class Endless {

    private static final int TYPE_LOADING = Integer.MIN_VALUE;

    private final RecyclerView recyclerView;
    private final View loadMoreView;
    private RecyclerView.Adapter inner;
    private LoadMoreListener listener;
    private boolean loading;
    private int page;

    public interface LoadMoreListener {
        void onLoadMore(int page);
    }

    private Endless(RecyclerView recyclerView, View loadMoreView) {
        this.recyclerView = recyclerView;
        this.loadMoreView = loadMoreView;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                RecyclerView.LayoutManager lm = rv.getLayoutManager();
                // Only a scroll by the user (not a layout pass) asks for more.
                if (dy <= 0 || loading || listener == null || inner == null || !(lm instanceof LinearLayoutManager)) return;
                if (((LinearLayoutManager) lm).findLastVisibleItemPosition() >= inner.getItemCount() - 1) {
                    loading = true;
                    rv.post(new Runnable() {
                        @Override
                        public void run() {
                            wrapper.notifyItemInserted(inner.getItemCount());
                            listener.onLoadMore(++page);
                        }
                    });
                }
            }
        });
    }

    public static Endless applyTo(RecyclerView recyclerView, View loadMoreView) {
        return new Endless(recyclerView, loadMoreView);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        inner = adapter;
        inner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                wrapper.notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int start, int count) {
                wrapper.notifyItemRangeChanged(start, count);
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                wrapper.notifyItemRangeInserted(start, count);
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                wrapper.notifyItemRangeRemoved(start, count);
            }
        });
        recyclerView.setAdapter(wrapper);
    }

    public void setLoadMoreListener(LoadMoreListener listener) {
        this.listener = listener;
    }

    /** Hides the loading row; the next scroll to the end asks for the next page. */
    public void loadMoreComplete() {
        if (loading) {
            loading = false;
            wrapper.notifyDataSetChanged();
        }
    }

    private final RecyclerView.Adapter<RecyclerView.ViewHolder> wrapper = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        @Override
        public int getItemCount() {
            return inner.getItemCount() + (loading ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            return position == inner.getItemCount() ? TYPE_LOADING : inner.getItemViewType(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType != TYPE_LOADING) return inner.onCreateViewHolder(parent, viewType);
            if (loadMoreView.getParent() != null) ((ViewGroup) loadMoreView.getParent()).removeView(loadMoreView);
            return new RecyclerView.ViewHolder(loadMoreView) {
            };
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (getItemViewType(position) != TYPE_LOADING) inner.onBindViewHolder(holder, position);
        }
    };
}
