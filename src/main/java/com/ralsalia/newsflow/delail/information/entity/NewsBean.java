package com.ralsalia.newsflow.delail.information.entity;

import java.util.List;

/**
 * One answer of the news server: a status code (200 = ok) and a page of news.
 */
public class NewsBean {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<NewsListBean> newsList;

        public List<NewsListBean> getNewsList() {
            return newsList;
        }
    }
}
