/*
 * Adds load-more behaviour to a RecyclerView whose AdapterWrapper ends with a load item. When
 * scrolling stops with the last item fully visible, it marks loading, switches the load item to
 * its loading state and calls the LoadMoreListener. If scrolling stops with only the
 * second-to-last item fully visible, it scrolls back so the partly shown load item is hidden. The
 * loading flag blocks further triggers until finishLoading is called, and setLoadMoreEnabled turns
 * the whole behaviour and the load item on or off.
 */
package com.zalvilor.android.browser.news;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zalvilor.android.browser.news.newsrecycle.AdapterWrapper;

public class SwipeToLoadHelper extends RecyclerView.OnScrollListener {
    /**
     * Read once in the constructor, so the RecyclerView must already have its layout manager; if
     * it has none, neither instanceof check matches and scrolling never triggers a load.
     */
    private RecyclerView.LayoutManager layoutManager;
    private AdapterWrapper adapter;
    private LoadMoreListener loadMoreListener;

    /**
     * True from a load-more trigger until finishLoading, which keeps an idle scroll from starting
     * a second load meanwhile.
     */
    private boolean loading = false;
    private boolean loadMoreEnabled = true;

    public interface LoadMoreListener {
        void onLoad();
    }

    public SwipeToLoadHelper(RecyclerView recyclerView, AdapterWrapper adapter) {
        this.layoutManager = recyclerView.getLayoutManager();
        this.adapter = adapter;
        recyclerView.addOnScrollListener(this);
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (loadMoreEnabled && newState == RecyclerView.SCROLL_STATE_IDLE && !loading) {
            if (layoutManager instanceof GridLayoutManager) {
                final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                // the load item at the end takes up a whole row
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        return loadMoreEnabled ? (position == layoutManager.getItemCount() - 1 ?
                                gridLayoutManager.getSpanCount() : 1) : 1;
                    }
                });
            }

            // GridLayoutManager extends LinearLayoutManager, so grids also reach this check after
            // their span lookup is set.
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                int lastItemPos = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                // Example: with 20 items, position 19 being the load item, a last fully visible
                // position of 18 means the load item is only partly shown, and the list scrolls up
                // by the gap below item 18 unless the first item is fully visible.
                if (lastItemPos == layoutManager.getItemCount() - 2) {
                    int firstItemPos =  linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                    View lastItemView = linearLayoutManager.findViewByPosition(lastItemPos);
                    if (lastItemView == null) return;
                    int distance = recyclerView.getBottom() - recyclerView.getPaddingBottom() - lastItemView.getBottom();
                    if (distance > 0 &&  firstItemPos != 0) recyclerView.smoothScrollBy(0, -distance);
                } else if (lastItemPos == layoutManager.getItemCount() - 1) {
                    // The load item is fully visible, so loading starts; the listener is optional
                    // and only the flag and the load item's state change when it is unset.
                    loading = true;
                    adapter.setLoadItemState(true);
                    if (loadMoreListener != null) loadMoreListener.onLoad();
                }
            }
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

    }

    public void setLoadMoreEnabled(boolean enabled) {
        // Only a real change updates the adapter, which shows or hides the load item.
        if (loadMoreEnabled != enabled) {
            loadMoreEnabled = enabled;
            adapter.setLoadItemVisibility(enabled);
        }
    }

    /**
     * Call this after every load-more, whatever its outcome, or later scrolls will never trigger
     * another load.
     */
    public void finishLoading() {
        loading = false;
        adapter.setLoadItemState(false);
    }
    
    public void setLoadMoreListener(LoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

}
