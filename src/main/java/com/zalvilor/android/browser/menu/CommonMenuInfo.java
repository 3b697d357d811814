/*
 * Plain data holder for one menu entry: a title, summary, icon resource id, id and order value,
 * each with a getter and setter that do no checks. Order is only stored here, and any sorting is
 * left to callers.
 */
package com.zalvilor.android.browser.menu;

public class CommonMenuInfo {
    private String title;
    private String summary;
    private int iconRes;
    private int id;
    private int order;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }
}
