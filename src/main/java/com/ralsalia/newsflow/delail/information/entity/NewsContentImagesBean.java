package com.ralsalia.newsflow.delail.information.entity;

/**
 * An image of a news item's content: the full image and its thumbnail.
 */
public class NewsContentImagesBean {

    private String url;
    private String thumbnail;

    public String getUrl() {
        return url;
    }

    public String getThumbnail() {
        return thumbnail;
    }
}
