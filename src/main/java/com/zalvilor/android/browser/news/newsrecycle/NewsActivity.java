/*
 * Shows a news list whose loading is driven by NewsPresenter, which reports back through the
 * NewsContract.View callbacks here. The first load starts from initView when the network is up;
 * setListData then builds an AdapterWrapper around a NewsAdapter, plus a SwipeToLoadHelper for
 * load-more. Pull-to-refresh and load-more are kept apart: starting a refresh disables load-more,
 * starting load-more disables the swipe layout, and each complete, failed or empty callback turns
 * the other back on. The refresh and load-more callbacks use mLoadMoreHelper directly, so they
 * expect setListData to have run with a non-empty list.
 */
package com.zalvilor.android.browser.news.newsrecycle;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zalvilor.android.browser.R;
import com.zalvilor.android.browser.activity.BaseActivity;
import com.zalvilor.android.browser.news.NewsContract;
import com.zalvilor.android.browser.news.NewsPresenter;
import com.zalvilor.android.browser.news.SwipeToLoadHelper;
import com.zalvilor.android.browser.news.view.ProgressView;
import com.zalvilor.android.browser.util.SystemTintBarUtils;
import com.zalvilor.android.browser.util.ToastUtil;
import com.wcc.framework.network.NetworkHelper;

import java.util.List;

public class NewsActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, NewsContract.View, SwipeToLoadHelper.LoadMoreListener {
    private RecyclerView mRecyclerView;
    ProgressView progressView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private SwipeToLoadHelper mLoadMoreHelper;
    private AdapterWrapper mAdapterWrapper;
    private NewsPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it is in place before any view of this
        // activity is inflated.
        setTheme(R.style.BrowserTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_layout);
        mPresenter = new NewsPresenter(this);
        initView();
        SystemTintBarUtils.setSystemBarTint(this);
    }

    private void initView() {
        progressView = findViewById(R.id.pv_news);
        // Tapping the error view retries the first load.
        progressView.setOnErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.loadInitial();
            }
        });
        progressView.showLoading();

        mRecyclerView = findViewById(R.id.rv);
        mSwipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // Without network the first load is not started, and the error view, whose click retries
        // loadInitial, stands in for the list.
        if (NetworkHelper.getInstance().isNetworkAvailable()) {
            mPresenter.loadInitial();
        } else {
            progressView.showError(R.string.game_network_error);
        }

        findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onRefresh() {
        //检测网络连接
        if (!NetworkHelper.getInstance().isNetworkAvailable()) {
            mSwipeRefreshLayout.setRefreshing(false);
            // Load-more is re-enabled here because no refresh will run to do it.
            if (mLoadMoreHelper != null)
                mLoadMoreHelper.setLoadMoreEnabled(true);
            ToastUtil.showToast(this, R.string.game_network_error);
        } else if (mLoadMoreHelper == null) {
            // No list yet, so there is nothing to refresh: the pull runs the first load instead,
            // unless it is still running.
            mSwipeRefreshLayout.setRefreshing(false);
            if (!progressView.isLoading())
                mPresenter.loadInitial();
        } else {
            mPresenter.refresh();
            mLoadMoreHelper.setLoadMoreEnabled(false);
        }
    }

    @Override
    public void onLoad() {
        if (!NetworkHelper.getInstance().isNetworkAvailable()) {
            ToastUtil.showToast(this, R.string.game_network_error);
            // No load runs, so the swipe layout is re-enabled and the helper's loading state is
            // ended at once.
            mSwipeRefreshLayout.setEnabled(true);
            mLoadMoreHelper.finishLoading();
        } else {
            // The swipe layout stays disabled until onLoadMoreComplete, onLoadFailed or
            // onLoadEmpty re-enables it.
            mSwipeRefreshLayout.setEnabled(false);
            mPresenter.loadMore();
        }
    }

    @Override
    public void setPageState(boolean loading) {
        // Only a true value acts; false leaves the current views as they are.
        if (loading) {
            progressView.showLoading();
            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setListData(List<News> datas) {
        // Null or empty data keeps any existing adapter and helper.
        if (datas== null || datas.size() <= 0) {
            return;
        }
        // Each call builds a new adapter pair and load-more helper, so data passed here replaces
        // the whole list and starts with a fresh footer holder.
        mAdapterWrapper = new AdapterWrapper(new NewsAdapter(datas));

        mLoadMoreHelper = new SwipeToLoadHelper(mRecyclerView, mAdapterWrapper);
        mLoadMoreHelper.setLoadMoreListener(this);
        mRecyclerView.setAdapter(mAdapterWrapper);
    }

    @Override
    public void onRefreshComplete() {
        mSwipeRefreshLayout.setRefreshing(false);
        mLoadMoreHelper.setLoadMoreEnabled(true);

        // Rebinding all rows also rebinds the footer, which runs its under-15-rows check again.
        mAdapterWrapper.notifyDataSetChanged();
        progressView.setVisibility(View.GONE);
    }

    @Override
    public void onLoadMoreComplete() {
        mSwipeRefreshLayout.setEnabled(true);
        mLoadMoreHelper.finishLoading();

        mAdapterWrapper.notifyDataSetChanged();
        progressView.setVisibility(View.GONE);
    }

    @Override
    public void onInitLoadSuccess() {
        progressView.hideLoading();
    }

    @Override
    public void onInitLoadFailed() {
        mSwipeRefreshLayout.setVisibility(View.GONE);
        progressView.showDefaultError();
    }

    @Override
    public void onLoadFailed() {
        mSwipeRefreshLayout.setEnabled(true);
        mLoadMoreHelper.finishLoading();
        // The footer shows the error text instead of a toast.
        mAdapterWrapper.loadFail();
    }

    @Override
    public void onRefreshFailed() {
        mSwipeRefreshLayout.setRefreshing(false);
        mLoadMoreHelper.setLoadMoreEnabled(true);
        ToastUtil.showToast(this, R.string.game_exception);
    }

    @Override
    public void onInitLoadEmpty() {
        mSwipeRefreshLayout.setVisibility(View.GONE);
        progressView.showError(R.string.no_data_try_later);
    }

    @Override
    public void onRefreshEmpty() {
        mSwipeRefreshLayout.setRefreshing(false);
        mLoadMoreHelper.setLoadMoreEnabled(true);
        if (mAdapterWrapper != null)
            mAdapterWrapper.loadEmpty();
    }

    @Override
    public void onLoadEmpty() {
        mSwipeRefreshLayout.setEnabled(true);
        mLoadMoreHelper.finishLoading();
        if (mAdapterWrapper != null)
            mAdapterWrapper.loadEmpty();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
