/*
 * Holds one news item as read-only values. No setter or constructor assigns the fields, so each
 * keeps its Java default (null or 0) unless it is filled from outside this class.
 */
package com.ralsalia.newsflow.delail.information.entity;

import java.util.List;

/**
 * One news item of the feed. type selects its row layout, contentType 1 blurs its images.
 */
public class NewsListBean {

    private String title;
    private String summary;
    private String jumpUrl;
    private String videoUrl;
    private int contentId;
    private int type;
    /**
     * imageCount is stored separately, and nothing here ties it to the size of contentImages.
     */
    private int imageCount;
    private int columnId;
    private int sourceId;
    private int likeNum;
    private int viewCount;
    private int contentType;
    /**
     * Either list stays null when it is never filled, so callers must check for null before
     * iterating what getContentImagesBeans or getHeadImages return.
     */
    private List<NewsContentImagesBean> contentImages;
    private List<NewsHeadBean> headImages;

    /**
     * Set once the item was reported as shown; not part of the server data.
     */
    public transient boolean hasDisplay;

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public int getContentId() {
        return contentId;
    }

    public int getType() {
        return type;
    }

    public int getImageCount() {
        return imageCount;
    }

    public int getColumnId() {
        return columnId;
    }

    public int getSourceId() {
        return sourceId;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public int getViewCount() {
        return viewCount;
    }

    public int getContentType() {
        return contentType;
    }

    /**
     * The name differs from the field, but this returns the contentImages list itself, not a copy.
     */
    public List<NewsContentImagesBean> getContentImagesBeans() {
        return contentImages;
    }

    public List<NewsHeadBean> getHeadImages() {
        return headImages;
    }
}
