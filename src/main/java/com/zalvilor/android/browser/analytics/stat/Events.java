/*
 * Names of the four basic analytics events that OALogger records: install, daily activity, session
 * start and clicks.
 */
package com.zalvilor.android.browser.analytics.stat;

public interface Events {

    //安装渠道统计（用户第一次安装, 用户升级安装）
    static String eventInstall = "tb_install";
    //每天的活跃状况+内部存储
    static String eventActivity = "tb_activity";
    //每次开启浏览
    static String eventStart = "tb_start";
    //浏览器各按钮点击事件
    static String eventClick = "tb_click";
}
