/*
 * Plain mutable holder of one download record; each setter only stores its value, with no checks
 * or conversions, so callers keep the fields consistent themselves.
 */
package com.zalvilor.android.browser.bean;

import android.graphics.drawable.Drawable;

/**
 * One download started through Android's DownloadManager: its DownloadManager id (refrence), the
 * local path or URI (url), the name shown and its state (BrowserDownloadManager.STATUS_*).
 */
public class DownloadUrlEntity {
    private int id;
    private int status;
    private String url;
    private String filename;
    private int refrence;
    private String mimetype;
    private String time;
    /**
     * size is the number while filesize is the text for display; setting one never updates the
     * other.
     */
    private int size;
    private String filesize;
    /**
     * A separate count from size; nothing here derives one from the other or caps it.
     */
    private int downsize;
    private Drawable icon;

    public int getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public int getRefrence() {
        return refrence;
    }

    public void setRefrence(int refrence) {
        this.refrence = refrence;
    }

    public void setMimetype(String mimetype) {
        this.mimetype = mimetype;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getFilesize() {
        return filesize;
    }

    public void setFilesize(String filesize) {
        this.filesize = filesize;
    }

    public void setDownsize(int downsize) {
        this.downsize = downsize;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }
}
