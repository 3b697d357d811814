/*
 * RecyclerView adapter base that appends one footer row after the data when load-more is enabled,
 * and shows a single empty, no-more or blank row when the data list is empty. The footer is a
 * RelativeLayout container that holds one child at a time, swapped by showHeaderView among
 * headerView, loadingView and loadFailedView. A scroll listener installed on attach calls
 * loadMoreListener.onLoadMore(false) when the footer comes into view while it shows headerView.
 * setLoadMoreListener must run before the adapter is attached, or no scroll listener is added.
 * reset() blocks these calls until replaceItems supplies new data.
 */
package com.zalvilor.android.browser.news.taboola;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Reserved view types that isDataViewType filters out; a subclass's getViewType must return
     * other values for its rows to count as data.
     */
    public static final int TYPE_DATA = 100001;
    public static final int TYPE_LOAD_MORE = 100002;
    public static final int TYPE_EMPTY = 100003;
    public static final int TYPE_PLACEHOLDER = 100004;
    public static final int TYPE_NO_MORE = 100005;
    protected List<T> dataList;
    protected Context context;

    /**
     * resetting is set by reset() and cleared by replaceItems; noMoreData only changes the row
     * type while the list is empty.
     */
    private boolean loadMoreEnabled, noMoreData, resetting;
    /**
     * Only one of headerView, loadingView and loadFailedView sits in headerContainer at a time;
     * emptyView and noMoreView back the single row shown for an empty list.
     */
    private View loadingView, loadFailedView, headerView, emptyView, noMoreView;
    /**
     * Shared container for the footer row, created lazily by createHolder or showHeaderView,
     * whichever runs first.
     */
    private RelativeLayout headerContainer;

    private OnLoadMoreListener loadMoreListener;

    /**
     * While true, the idle-state check is skipped and onScrolled does the check instead; it is
     * cleared at the first scroll that leaves the last row out of view, and reset() sets it again.
     */
    private boolean firstScrollPending = true;


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public BaseAdapter(Context context, List<T> initData, boolean hasLoadMore) {
        this.context = context;
        // The given list is stored as is, so later edits go straight into the caller's list; null
        // becomes a new empty list.
        this.dataList = initData == null ? new ArrayList<T>() : initData;
        loadMoreEnabled = hasLoadMore;
    }

    /**
     * Handles only the reserved types and returns null for any other type, so subclasses must
     * create the holders for data rows.
     */
    public ViewHolder createHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = null;
        switch (viewType) {
            case TYPE_LOAD_MORE:
                // The same container is wrapped every time, so the footer holder shows whatever
                // showHeaderView last put in it.
                if (headerContainer == null) {
                    headerContainer = new RelativeLayout(context);
                }
                holder = ViewHolder.wrap(headerContainer);
                break;
            case TYPE_EMPTY:
                holder = ViewHolder.wrap(emptyView);
                break;
            case TYPE_PLACEHOLDER:
                // A blank View fills the single row when the list is empty and no matching empty
                // or no-more view is set.
                holder = ViewHolder.wrap(new View(context));
                break;
            case TYPE_NO_MORE:
                holder = ViewHolder.wrap(noMoreView);
                break;
        }
        return holder;
    }

    @Override
    public int getItemCount() {
        // With an empty list and an emptyView, the count is 1. Otherwise it is the size plus the
        // footer, for example 10 items with load-more give 11.
        if (dataList.isEmpty() == true && emptyView != null) {
            return 1;
        }
        return dataList.size() + getLoadMoreCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Emptiness is checked first because, with an empty list and emptyView set, position 0
        // would also pass isLoadMorePosition.
        if (dataList.isEmpty() == true) {
            if (emptyView != null && noMoreData == false) {
                return TYPE_EMPTY;
            } else if (noMoreData == true && noMoreView != null) {
                return TYPE_NO_MORE;
            } else {
                return TYPE_PLACEHOLDER;
            }
        }
        if (isLoadMorePosition(position)) {
            return TYPE_LOAD_MORE;
        }
        return getViewType(position, dataList.get(position));
    }

    public T getItem(int position) {
        // Returns null rather than throwing when the list is empty, for example while the single
        // empty row is shown.
        return dataList.isEmpty() ? null : dataList.get(position);
    }

    private boolean isLoadMorePosition(int position) {
        // The footer is the last position: with 10 items plus the footer, getItemCount is 11, so
        // position 10 is the footer.
        return loadMoreEnabled && position >= getItemCount() - 1;
    }


    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder viewHolder) {
        super.onViewAttachedToWindow(viewHolder);
        int position = viewHolder.getLayoutPosition();
        if (isLoadMorePosition(position)) {
            ViewGroup.LayoutParams layoutParams = viewHolder.itemView.getLayoutParams();
            // In a staggered grid, the footer row is stretched across all spans.
            if (layoutParams != null && layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(true);
            }
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // The span lookup is only installed if the layout manager was set on the RecyclerView
        // before this adapter was attached.
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = ((GridLayoutManager) layoutManager);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The footer takes the manager's span count; every other item takes one
                    // span.
                    if (isLoadMorePosition(position)) {
                        return gridLayoutManager.getSpanCount();
                    }
                    return 1;
                }
            });
        }
        attachLoadMoreScroll(recyclerView, layoutManager);
    }



    private void attachLoadMoreScroll(RecyclerView recyclerView, final RecyclerView.LayoutManager layoutManager) {
        // Without a listener at attach time, no scroll listener is added, and setting one later
        // does not add it.
        if (loadMoreEnabled == false || loadMoreListener == null) {
            return;
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When scrolling stops, load only if the last visible position is the final row,
                // for example position 10 of a count of 11.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && firstScrollPending == false) {
                    int lastVisiblePosition = findLastVisiblePosition(layoutManager);
                    if (lastVisiblePosition + 1 == getItemCount()) {
                        triggerLoadMore();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (firstScrollPending == true) {
                    // until the list has been scrolled once, a fully visible list also triggers loading
                    int lastVisiblePosition = findLastVisiblePosition(layoutManager);
                    if (lastVisiblePosition + 1 == getItemCount()) {
                        triggerLoadMore();
                    } else {
                        firstScrollPending = false;
                    }
                }
            }
        });
    }

    /**
     * 触发加载更多
     */
    private void triggerLoadMore() {
        // Scroll triggers are ignored between reset() and the next replaceItems.
        if (resetting == true) {
            return;
        }
        View child = headerContainer.getChildAt(0);
        // Fires only while the footer shows headerView, so a footer showing loadingView or
        // loadFailedView does not request another load.
        if (child == headerView && loadMoreListener != null) {
            loadMoreListener.onLoadMore(false);
        }
    }

    private int findLastVisiblePosition(RecyclerView.LayoutManager layoutManager) {
        int position = -1;
        // GridLayoutManager is a subclass of LinearLayoutManager, so grids use this branch as
        // well. Any other layout manager gives -1.
        if (layoutManager instanceof LinearLayoutManager) {
            position = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            int[] lastPositions = staggeredGridLayoutManager.findLastVisibleItemPositions(null);
            // A staggered grid reports one last position per span, and the largest is taken.
            position = Util.findMax(lastPositions);
        }
        return position;
    }

    private void clearHeaderViews() {
        headerContainer.removeAllViews();
    }

    private void showHeaderView(View header) {
        if (header == null) {
            return;
        }
        if (headerContainer == null) {
            headerContainer = new RelativeLayout(context);
        }
        // Emptying the container first keeps one child in it at a time.
        clearHeaderViews();

        // The values -1 and -2 mean MATCH_PARENT width and WRAP_CONTENT height.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -2);
        headerContainer.addView(header, params);
    }

    public void appendItems(List<T> items) {
        int lastListSize = dataList.size();
        dataList.addAll(items);
        // The old size is where the first new item lands. For example, 10 items plus 5 report
        // 5 items from position 10.
        notifyItemRangeInserted(lastListSize, items.size());
    }

    public void prependItems(List<T> items) {
        this.dataList.addAll(0, items);
        // Inserting at the front shifts every position, so the whole list is refreshed.
        notifyDataSetChanged();
    }

    public void replaceItems(List<T> items) {
        if (resetting == true) {
            // Receiving new data ends the reset state, so load-more can fire again.
            resetting = false;
        }
        this.dataList.clear();
        this.dataList.addAll(items);
        notifyDataSetChanged();
    }

    public void removeItem(int index) {
        this.dataList.remove(index);
        // A full refresh rebinds rows, so click listeners pick up the shifted positions.
        notifyDataSetChanged();
    }

    // <editor-fold desc="Header&Footer view">

    public void setHeaderView(View view) {
        headerView = view;
        showHeaderView(headerView);//defualt show
    }

    public void setHeaderRes(int layoutId) {
        setHeaderView(Util.inflateView(context, layoutId));
    }

    public void setLoadFailedView(View view) {
        loadFailedView = view;
    }

    public void setLoadFailedRes(int layoutId) {
        setLoadFailedView(Util.inflateView(context, layoutId));
    }

    public void setLoadingView(View view) {
        loadingView = view;
    }

    public void setLoadingRes(int layoutId) {
        setLoadingView(Util.inflateView(context, layoutId));
    }

    public void setEmptyView(View view) {
        emptyView = view;
    }

    public void setNoMoreView(View view) {
        noMoreView = view;
        // Setting the view also marks no more data, so an empty list shows it right away.
        noMoreData = true;
        notifyDataSetChanged();
    }

    public void setNoMoreData() {
        noMoreData = true;
        notifyDataSetChanged();
    }
    // </editor-fold>

    public int getLoadMoreCount() {
        // No footer is counted while the list is empty, so that state shows at most the single
        // empty, no-more or blank row.
        return (loadMoreEnabled == true && dataList.isEmpty() == false) ? 1 : 0;
    }

    protected abstract int getViewType(int position, T entity);

    /**
     * Anything other than the four reserved row types counts as a data row, including TYPE_DATA.
     */
    protected boolean isDataViewType(int viewType) {
        return viewType != TYPE_EMPTY && viewType != TYPE_LOAD_MORE
                && viewType != TYPE_PLACEHOLDER && viewType != TYPE_NO_MORE;
    }
    // <editor-fold desc="Action">

    public void setLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    /**
     * Clears the data and blocks load-more until replaceItems delivers new items.
     */
    public void reset() {
        if (headerView != null) {
            // Putting headerView back in the container lets triggerLoadMore's child check pass
            // once data returns.
            showHeaderView(headerView);
        }
        // Blocks scroll-driven loads and restores first-scroll checking until replaceItems
        // delivers data.
        resetting = true;
        firstScrollPending = true;
        dataList.clear();
        notifyDataSetChanged();
    }

    public void showLoadingView() {
        if (loadingView != null) {
            showHeaderView(loadingView);
        }
    }

    public void showLoadFailedView() {
        // Tapping the failed view puts headerView back and asks the listener to retry with isRetry
        // set to true.
        showHeaderView(loadFailedView);
        loadFailedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHeaderView(headerView);
                if (loadMoreListener != null) {
                    loadMoreListener.onLoadMore(true);
                }
            }
        });
    }

    // </editor-fold>
}
