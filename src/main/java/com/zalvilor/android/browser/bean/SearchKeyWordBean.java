/*
 * Data holder for a keyword entry with a target URL, an ad flag and a website. Accessor names keep
 * the fields' underscores, as in getTarget_url and isIs_ad, so renaming a field also changes its
 * accessor names.
 */
package com.zalvilor.android.browser.bean;

public class SearchKeyWordBean {
    /**
     * kw : 关键词名称
     * target_url : 目标页接口
     * is_ad : 是否为广告
     * website : 网页地址
     */

    private String kw;
    private String target_url;
    private boolean is_ad;                          //是否为广告
    private String website;                         //网页地址

    public String getKw() {
        return kw;
    }

    public void setKw(String kw) {
        this.kw = kw;
    }

    public String getTarget_url() {
        return target_url;
    }

    public void setTarget_url(String target_url) {
        this.target_url = target_url;
    }

    /**
     * Returns false when never set.
     */
    public boolean isIs_ad() {
        return is_ad;
    }

    public void setIs_ad(boolean is_ad) {
        this.is_ad = is_ad;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }
}
