/*
 * Holds one download category: its icon resource, its display title and the completed download
 * entities in it. FilesAdapter serialises it with Gson to hand it to FileViewDownloadedActivity.
 */
package com.zalvilor.android.browser.download.fileview;

import com.arialyy.aria.core.download.DownloadEntity;

import java.util.List;

/**
 * 存储不同类型的文件信息
 */
public class FileInfo {
    public int icon;
    public String title;
    public List<DownloadEntity> entities;

    public FileInfo(int icon, String title, List<DownloadEntity> entities) {
        this.icon = icon;
        this.title = title;
        this.entities = entities;
    }
}
