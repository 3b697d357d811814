/*
 * Callbacks a download notification helper implements over a task's life, plus the channel id they
 * post under; showNotification returns the id it used.
 */
package com.zalvilor.android.browser.download;

import com.arialyy.aria.core.task.DownloadTask;

/**
 * 通知接口
 */

public  interface  NotificationListener {
    String CHANNEL_ID = "10001";
    int showNotification(DownloadTask task);
    void onTaskRunning(DownloadTask task);
    void onTaskComplete(DownloadTask task);
    void onTaskCancel(DownloadTask task);
}
