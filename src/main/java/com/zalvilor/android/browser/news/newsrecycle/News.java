/*
 * A serializable news item with title, url, source, images, summary and view count, hashed by
 * contentId and copied shallowly by clone.
 */
package com.zalvilor.android.browser.news.newsrecycle;

import java.io.Serializable;

public class News implements Serializable, Cloneable {
    public String title;
    public String contentURL;
    public String contentId;
    // 来源
    public String contentSource;
    public String contentSourceDisplay;
    // 图片
    public NewsImages images;
    // 摘要
    public String summary;
    // views
    public int views;

    @Override
    public int hashCode() {
        // Concatenation turns a null contentId into the string null, so all such items share one
        // hash.
        String ret = "" + this.contentId;
        return ret.hashCode();
    }

    @Override
    public News clone() {
        News o = null;
            try {
                o = (News)super.clone();
            } catch (CloneNotSupportedException e) {
                o = new News();
            }

        return o;
    }
}
