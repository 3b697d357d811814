/*
 * One recommended link entry, shared by the server list, the bookmarks tab, custom input, the Gson
 * cache and the notifications.
 */
package com.zalvilor.android.browser.view.recommendurl;

public class RecommendUrlData {
    public String title;
    public String icon;
    public String link;
    public boolean canDel;//能否被删除
    public boolean isShowDelIv;//是否显示删除按钮
    public byte[] iconByte; // 用于存储书签图片

    public RecommendUrlData(String title, String icon, String link, boolean canDel) {
        this.title = title;
        this.icon = icon;
        this.link = link;
        this.canDel = canDel;
    }
}
