/*
 * Defines the news screen's presenter–view contract: the view calls three load actions, and the
 * presenter answers through success, empty or failure callbacks for each action, plus list data
 * and page-loading state.
 */
package com.zalvilor.android.browser.news;

import com.zalvilor.android.browser.news.newsrecycle.News;

import java.util.List;

public interface NewsContract {

    interface Presenter {

        void loadInitial();

        void refresh();

        void loadMore();

    }

    interface View {

        void onInitLoadSuccess();

        void setListData(List<News> list);

        void onInitLoadEmpty();

        void onInitLoadFailed();

        void onRefreshComplete();

        void onRefreshEmpty();

        void onRefreshFailed();

        void onLoadMoreComplete();

        void onLoadEmpty();

        void onLoadFailed();

        /**
         * NewsPresenter passes true when an initial load starts and false once the first data,
         * cached or fetched, is shown.
         */
        void setPageState(boolean loading);

    }
}
