package com.ralsalia.newsflow.delail.information.entity;

/**
 * A head (cover) image of a news item.
 */
public class NewsHeadBean {

    private String url;

    public String getUrl() {
        return url;
    }
}
