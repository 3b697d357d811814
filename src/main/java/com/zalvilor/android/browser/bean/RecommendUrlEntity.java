package com.zalvilor.android.browser.bean;

/**
 * A recommended site from the website list, stored by DatabaseManager (table RecommendUrlEntity).
 * sid is the server's id; weight orders the sites.
 */
public class RecommendUrlEntity {
    private long sid;
    private String url;
    private String imageUrl;
    private String language;
    private String displayName;
    private int weight;

    public void setSid(long sid) {
        this.sid = sid;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    @Override
    public String toString() {
        return "RecommendUrlEntity{sid=" + sid + ", url=" + url + ", name=" + displayName + ", weight=" + weight + "}";
    }
}
