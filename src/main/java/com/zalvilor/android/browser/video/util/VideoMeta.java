/*
 * Describes a page that may hold a video: its title, its URL, a source guessed from the URL and an
 * optional Video. toVideo turns it into a Video, and equality uses only title and URL.
 */
package com.zalvilor.android.browser.video.util;

import android.webkit.WebHistoryItem;

public class VideoMeta {
    /**
     * Sentinel that isEmpty recognizes by identity; its null URL gives it the unknown source.
     */
    public final static VideoMeta EMPTY = new VideoMeta(null, null);
    public final VideoSource source;
    public String title;
    public String vid;
    public String url;
    public String resInfoUrl;
    public Video video;

    public VideoMeta(VideoSource source) {
        this.source = source;
    }

    VideoMeta(WebHistoryItem item) {
        this(item.getTitle(), item.getUrl());
    }

    public VideoMeta(String title, String url) {
        this.title = title;
        this.url = url;
        // A non-empty URL that starts with no known source authority makes this constructor throw.
        this.source = VideoSource.guessSourceFromURL(url);
    }

    public static boolean isNullOrEmpty(VideoMeta meta) {
        return meta == null || meta.isEmpty();
    }

    public boolean isEmpty() {
        return EMPTY == this;
    }

    public static Video toVideo(VideoMeta meta) {
        if (isNullOrEmpty(meta)) {
            throw new IllegalArgumentException("empty meta!!");
        }
        // A Video attached earlier is returned as is; otherwise a new one is built from these
        // fields on each call and is not stored back.
        Video video = meta.video;
        if (video == null) {
            video = new Video(meta.source);
            video.vid = meta.vid;
            video.watchLink = meta.url;
            video.title = meta.title;
            video.resInfoUrl = meta.resInfoUrl;
        }
        return video;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        VideoMeta videoMeta = (VideoMeta) o;

        if (title != null ? !title.equals(videoMeta.title) : videoMeta.title != null) return false;
        return url != null ? url.equals(videoMeta.url) : videoMeta.url == null;

    }

    @Override
    public int hashCode() {
        int result = title != null ? title.hashCode() : 0;
        result = 31 * result + (url != null ? url.hashCode() : 0);
        return result;
    }
}
