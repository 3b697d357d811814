/*
 * Describes one downloadable media stream of a parent Video: its format, size, dimensions, codec
 * and quality. Setting the mime type or the codec recomputes mediaType, which tells audio apart
 * from video without an audio track and video with one. Duration and title fall back to the parent
 * video when this object does not hold its own. Identity comes from getKey, an MD5 of the parent's
 * key plus the descriptive fields, built once and cached; equals and hashCode use it, and equals
 * also rejects two resources whose group ids are both positive and different.
 */
package com.zalvilor.android.browser.video.util;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.zalvilor.android.browser.boost.utils.DateUtils;
import com.wcc.framework.crypt.MD5;
import com.wcc.framework.log.NLog;
import com.wcc.framework.util.StringUtils;

import java.io.UnsupportedEncodingException;

/**
 * Video resource, maybe audio or video, see
 * {@link #isVideo()} and
 * {@link #isAudio()}
 *
 */
public class MediaResource implements Resource {

    /**
     * TYPE_NONE is the value updateMediaType stores for a mime type that is neither audio nor
     * video.
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_AUDIO = 1;
    public static final int TYPE_VIDEO = 2;

    public static final int MEDIA_TYPE_AUDIO = 1;
    // video without audio track
    public static final int MEDIA_TYPE_VIDEO = 2;
    // video with audio track
    public static final int MEDIA_TYPE_VIDEO_MIXED = 3;

    // group id, resources of different groups are never equal
    public int groupId;

    public int mediaType;

    public int width, height;

    public int bitrate;

    public int fps;

    public String extension;

    String mimeType;

    // single media file size
    public long fileSize;

    public String url;

    public String displayName;

    public String codec;

    public VideoQuality quality = VideoQuality.auto;

    String label;

    // formatted duration
    String durationText;

    // cached duration, falls back to {@link Video#durationSeconds}
    int cachedDurationSeconds = -1;

    // 分离类getter
    private String videoCodec;
    /**
     * Filled by setCodec; a non-empty value here is what makes a video count as mixed and
     * playable.
     */
    private String audioCodec;

    // cached for generate resource unique key.
    public String cachedKey;

    // parent video object
    Video video;

    MediaResource() {
    }

    public MediaResource(Video video) {
        this.video = video;
    }

    /**
     * setMimeType also derives extension and mediaType, so a null mime type leaves both unset.
     */
    public MediaResource(Video video, String mimeType, String url) {
        this(video);
        this.url = url;
        setMimeType(mimeType);
    }

    void setVideo(Video video) {
        this.video = video;
    }

    public Video getVideo() {
        return video;
    }

    /**
     * An unchanged value returns at once. A value of zero or less is stored but leaves
     * durationText alone: after setting 90 and then 0, getDuration still shows the text formatted
     * for 90.
     */
    public void setDurationSeconds(int duration) {
        if (this.cachedDurationSeconds == duration) return;
        this.cachedDurationSeconds = duration;
        if (duration > 0) {
            this.durationText = DateUtils.formatDuration(duration);
        }
    }

    /**
     * -1 means unset, so the first call copies the parent video's durationSeconds and keeps it
     * from then on.
     */
    public int getDurationSeconds() {
        if (cachedDurationSeconds == -1) {
            cachedDurationSeconds =  video.durationSeconds;
        }
        return cachedDurationSeconds;
    }

    /**
     * Prefers the text formatted by setDurationSeconds and otherwise uses the parent video's
     * duration string.
     */
    public String getDuration() {
        String value;
        return TextUtils.isEmpty((value = durationText)) ? video.duration : value;
    }

    public String getAudioCodec() {
        return audioCodec;
    }

    public String getVideoCodec() {
        return videoCodec;
    }

    public VideoQuality getQuality() {
        return quality;
    }

    public void setQuality(VideoQuality quality) {
        this.quality = quality;
    }

    /**
     * Empty input is ignored. A combined value is split at the first ", " found after index 0, so
     * "avc1, mp4a" gives videoCodec "avc1" and audioCodec "mp4a". A single codec goes to
     * videoCodec for a video and to audioCodec otherwise, so mimeType must already be set, because
     * isVideo reads it.
     */
    public void setCodec(String codec) {
        if (TextUtils.isEmpty(codec)) return;
        this.codec = codec;
        int pos;
        if ((pos = codec.indexOf(", ")) > 0) {
            videoCodec = codec.substring(0, pos);
            audioCodec = codec.substring(pos + ", ".length());
        } else {
            if (isVideo()) {
                videoCodec = codec;
            } else {
                audioCodec = codec;
            }
        }
        this.updateMediaType();
    }

    public String getMimeType() {
        return mimeType;
    }

    /**
     * An extension is derived only when none is set yet: first from the MimeTypes table, then from
     * the platform MimeTypeMap. If both fail it stays empty and a log line is written.
     */
    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
        if ((!TextUtils.isEmpty(mimeType)) &&
                TextUtils.isEmpty(extension)) {
            extension = MimeTypes.getExtensionForMime(mimeType);
            if (TextUtils.isEmpty(extension)) {
                extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
            }
            if (TextUtils.isEmpty(extension)) {
                NLog.e("MediaResource", "cannot find ext for mime %s", mimeType);
            }
        }
        this.updateMediaType();
    }

    /**
     * Video counts as mixed when no codec is known at all or an audio codec was found, and only a
     * codec without audio marks it video-only. For example, video/mp4 with "avc1" gives
     * MEDIA_TYPE_VIDEO, while "avc1, mp4a" gives MEDIA_TYPE_VIDEO_MIXED.
     */
    void updateMediaType() {
        if (TextUtils.isEmpty(mimeType)) {
            return;
        }
        int type = TYPE_NONE;
        if (this.isAudio()) {
            type = MEDIA_TYPE_AUDIO;
        } else if (this.isVideo()) {
            type = MEDIA_TYPE_VIDEO;
            if (TextUtils.isEmpty(codec) || !TextUtils.isEmpty(audioCodec)) {
                type = MEDIA_TYPE_VIDEO_MIXED;
            }
        }
        mediaType = type;
    }

    void notifyDownload() {
        Video video = this.getVideo();
        video.onResourceDownload(this);
    }

    /**
     * An m3u8 or ts extension counts as video whatever the mime type, but mimeType is checked
     * first, so it must be non-null.
     */
    public boolean isVideo() {
        return mimeType.startsWith("video/") || isStreaming();
    }

    public boolean isStreaming() {
        return "m3u8".equals(this.extension) || "ts".equals(this.extension);
    }

    public boolean isAudio() {
        return mimeType.startsWith("audio/");
    }

    public boolean isMp4() {
        return "video/mp4".equals(this.mimeType);
    }

    /**
     * Uses the same rule as the mixed media type: video with an unknown codec or with an audio
     * codec.
     */
    public boolean isPlayableVideo() {
        return this.isVideo() && (
                TextUtils.isEmpty(codec) ||
                !TextUtils.isEmpty(audioCodec)
        );
    }

    @Override
    public String toString() {
        return "MediaResource{" +
                "name='" + displayName + '\'' +
                ", ext='" + extension + '\'' +
                ", mimeType='" + mimeType + '\'' +
                ", url='" + url + '\'' +
                ", quality=" + quality +
                ", codec='" + codec + '\'' +
                ", fps=" + fps +
                '}';
    }

    /**
     * Fields are joined with underscores, and empty or non-positive ones are skipped; the
     * extension takes precedence over the mime type. For example, parent key K, quality auto,
     * extension mp4 and 1280x720 give "K_auto_mp4_1280x720" before hashing. If UTF-8 is reported
     * as unsupported, the raw string is returned.
     */
    private String buildKey() {
        StringBuilder sb = new StringBuilder(video.getKey());
        sb.append("_");
        sb.append(quality);
        if (!TextUtils.isEmpty(extension)) {
            sb.append("_");
            sb.append(extension);
        } else if ( !TextUtils.isEmpty(mimeType)) {
            sb.append("_");
            sb.append(mimeType);
        }
        if (!TextUtils.isEmpty(displayName)) {
            sb.append("_");
            sb.append(displayName);
        }
        if (!TextUtils.isEmpty(codec)) {
            sb.append("_");
            sb.append(codec);
        }
        if (fps > 0) {
            sb.append("_");
            sb.append(fps);
        }
        if (width > 0 && height > 0) {
            sb.append("_");
            sb.append(width);
            sb.append("x");
            sb.append(height);
        }
        if (bitrate > 0) {
            sb.append("_");
            sb.append(bitrate);
        }
        String uniqueId = sb.toString();
        try {
            return StringUtils.toHex(MD5.digest(uniqueId, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            return uniqueId;
        }
    }

    /**
     * Built on the first call and never rebuilt, so fields changed afterwards do not change the
     * key, equality or hash.
     */
    @Override
    public String getKey() {
        if (cachedKey == null) {
            cachedKey = buildKey();
        }
        return cachedKey;
    }

    @Override
    public String getTitle() {
        return video.getTitle();
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MediaResource that = (MediaResource) o;
        // Group ids only tell resources apart when both are positive; otherwise equality rests on
        // the key alone.
        if (groupId > 0 && that.groupId > 0 && groupId != that.groupId) return false;
        return getKey().equals(that.getKey());
    }

    @Override
    public int hashCode() {
        // Hashes only the key, which matches the key comparison in equals.
        int result = 0;
        result = 31 * result + getKey().hashCode();
        return result;
    }
}
