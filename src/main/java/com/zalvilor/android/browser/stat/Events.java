/*
 * Event names used as LogEvent.name. The matching field keys and value codes in Fields are grouped
 * under these same names, such as tb_install and tb_click.
 */
package com.zalvilor.android.browser.stat;

/**
 * @description: 所有埋点事件名
 */

public interface Events {
    String EVENT_INSTALL = "tb_install";
    String EVENT_ACTIVITY = "tb_activity";
    String EVENT_START = "tb_start";
    String EVENT_APP = "tb_app";
    String EVENT_DISPLAY = "tb_display";
    String EVENT_LOADING = "tb_loading";
    String EVENT_NEWS_DETAIL_PRO = "tb_newsdetailpro";
    String EVENT_SHORTCUT = "tb_shortcut";
    String EVENT_CLICK = "tb_click";
    String EVENT_TOP_NEWS = "tb_top_news";
    String EVENT_DOWNLOAD_PAGE = "tb_download_page";

}
