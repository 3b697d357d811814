/*
 * Holds one video from a VideoSource: descriptive fields, its available MediaResources and the
 * ones downloaded. preferResource ranks the resources against a quality chosen from the screen
 * width and caches the winner in preferred, which getUrl then reports. addResource links each
 * resource back to this video. copyTo and cloneSelf duplicate a video with fresh lists that share
 * their elements. Identity rests on vid, watchLink and source.
 */
package com.zalvilor.android.browser.video.util;

import android.content.Context;
import android.graphics.Point;

import com.wcc.framework.util.CollectionUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

/**
 * main domain Object.
 *
 */
public class Video implements Copyable<Video>, Resource, Serializable {

    public String duration;
    public int durationSeconds;
    /**
     * resource info.
     */
    public String resInfoUrl;
    public String thumbnailUrl;
    public String title;
    public String vid;
    public String watchLink;
    public String announcer;
    public String publishTime;
    /**
     * 下载资源.
     */
    public List<MediaResource> downloades;

    /**
     * 资源列表.
     */
    public List<MediaResource> resources;

    /**
     * Copied by copyTo but left out of equals and hashCode.
     */
    public int id;

    /**
     * Cached pick from preferResource; once non-null it is returned without ranking again, even
     * after resources change.
     */
    public MediaResource preferred;
    /**
     * Left null by the no-argument constructor until copyTo fills it; getKey needs it non-null.
     */
    private VideoSource source;

    /**
     * 预选资源.
     *
     * @param context original Context
     * @return the {@link MediaResource} prefered.
     */
    public MediaResource preferResource(Context context) {
        if (preferred != null) {
            return preferred;
        }
        if (CollectionUtils.isEmpty(resources)) {
            return null;
        }
        // Screen width alone sets the target quality, e.g. a screen 900 pixels wide targets hd720.
        final Point point = ToolUtil.getScreenSize(context);
        final VideoQuality quality = VideoQuality.preferQualityForScreen(point.x, point.y);

        final MediaResourceComparator comparator = new MediaResourceComparator(source, quality);
        // The comparator ranks the best resource lowest, so min picks it, and the result is cached
        // for later calls.
        return preferred = Collections.min(resources, comparator);
    }

    Video() {
    }

    public Video(VideoSource source) {
        setSource(source);
    }

    public VideoSource getSource() {
        return source;
    }

    void setSource(VideoSource source) {
        this.source = source;
    }

    @Override
    public String getKey() {
        // Source name, underscore, vid: facebook with vid 42 gives facebook_42.
        return this.source.name() + "_" + vid;
    }

    @Override
    public String getTitle() {
        return this.title;
    }

    @Override
    public String getUrl() {
        // Null until preferResource has picked a resource, or until preferred was set directly or
        // copied.
        if (preferred != null) {
            return preferred.url;
        }
        return null;
    }

    public Video cloneSelf() {
        final Video newI = new Video();
        copyTo(newI);
        return newI;
    }

    @Override
    public void copyTo(Video newI) {
        // Copying onto itself would only swap the lists for copies of themselves, so it stops
        // early.
        if (this == newI) {
            return;
        }
        newI.id = this.id;
        newI.vid = this.vid;
        newI.title = this.title;
        newI.watchLink = this.watchLink;
        newI.resInfoUrl = this.resInfoUrl;
        newI.thumbnailUrl = this.thumbnailUrl;
        newI.source = this.source;
        newI.duration = this.duration;
        newI.durationSeconds = this.durationSeconds;
        newI.announcer = this.announcer;
        newI.publishTime = this.publishTime;
        newI.preferred = this.preferred;

        // The lists are new, but their elements, like preferred, are shared; a null list here
        // leaves the target's list as it was instead of clearing it.
        if (downloades != null) {
            newI.downloades = new ArrayList<>(this.downloades);
        }
        if (resources != null) {
            newI.resources = new ArrayList<>(this.resources);
        }

    }

    public void addResource(MediaResource res) {
        Objects.requireNonNull(res, "should add valid res");
        // Links the resource back to this video before storing it; repeats are not filtered here,
        // unlike downloades.
        res.setVideo(this);
        if (resources == null) {
            resources = new ArrayList<>();
        }
        resources.add(res);
    }

    void onResourceDownload(MediaResource resource) {
        addDownload(resource);
    }

    private void addDownload(MediaResource resource) {
        if (downloades == null) {
            downloades = new ArrayList<>();
        }
        // Relies on MediaResource.equals so that a resource downloaded twice is listed once.
        if (!downloades.contains(resource)) {
            downloades.add(resource);
        }
    }

    /**
     * Orders resources so the most suitable one compares smallest, for use with Collections.min in
     * preferResource.
     */
    private static class MediaResourceComparator implements Comparator<MediaResource> {
        final VideoSource source;
        final VideoQuality quality;

        public MediaResourceComparator(VideoSource source, VideoQuality quality) {
            this.source = source;
            this.quality = quality;
        }

        /**
         * Returns -1 when only q1 is the target quality and 1 when only q2 is; otherwise it
         * returns the reverse of declaration order, so higher qualities rank first. With target
         * hd720, comparing medium against hd1080 gives a positive result and hd1080 wins, while
         * hd720 beats both.
         */
        private int compareQuality(VideoQuality q1, VideoQuality q2) {
            //first, we should prefer the closest quality higher than the config.
            //so, first compare q2 to q1, if not equally, we should use q1 to check which is less,we prefer it.
            final int cmpResult = q2.compareTo(q1);
            if (cmpResult != 0) {
                if (q1.equals(quality)) {
                    return -1;
                }
                if (q2.equals(quality)) {
                    return 1;
                } else {
                    return cmpResult;
                }
            } else {
                return cmpResult;
            }
        }

        private int compareByName(MediaResource o1, MediaResource o2) {
            // Codec names compare ignoring case; two null codecs count as equal, and quality then
            // breaks the tie.
            final int r = Objects.compare(o1.codec, o2.codec, String.CASE_INSENSITIVE_ORDER);
            if (r == 0) {
                return compareQuality(o1.getQuality(), o2.getQuality());
            }
            return r;
        }

        @Override
        public int compare(MediaResource o1, MediaResource o2) {
            return compareResources(o1, o2);
        }

        public int compareResources(MediaResource o1, MediaResource o2) {

            // Ranking steps: videos before non-videos, playable videos before other videos, MP4
            // before other playable formats, then quality. Pairs that are both non-video or both
            // non-playable are settled by codec and then quality instead.
            final boolean v1 = o1.isVideo();
            final boolean v2 = o2.isVideo();
            if (v1 != v2) {
                if (v1) {
                    return -1;
                } else {
                    return 1;
                }
            } else if (!v1) {
                return compareByName(o1, o2);
            }

            final boolean pv1 = o1.isPlayableVideo();
            final boolean pv2 = o2.isPlayableVideo();
            if (pv1 != pv2) {
                if (pv1) {
                    return -1;
                } else {
                    return 1;
                }
            } else if (!pv1) {
                return compareByName(o1, o2);
            }

            final boolean mp1 = o1.isMp4();
            final boolean mp2 = o2.isMp4();
            if (mp1 != mp2) {
                if (mp1) {
                    return -1;
                } else {
                    return 1;
                }
            }

            return compareQuality(o1.getQuality(), o2.getQuality());
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Video video = (Video) o;

        // Two videos are equal when vid, watchLink and source all match, with nulls matching
        // nulls; hashCode mixes the same three fields.
        if (vid != null ? !vid.equals(video.vid) : video.vid != null) return false;
        if (watchLink != null ? !watchLink.equals(video.watchLink) : video.watchLink != null)
            return false;
        return source == video.source;

    }

    @Override
    public int hashCode() {
        int result = vid != null ? vid.hashCode() : 0;
        result = 31 * result + (watchLink != null ? watchLink.hashCode() : 0);
        result = 31 * result + (source != null ? source.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Video{" +
                "duration='" + duration + '\'' +
                ", durationSeconds=" + durationSeconds +
                ", resInfoUrl='" + resInfoUrl + '\'' +
                ", source=" + source +
                ", thumbnailUrl='" + thumbnailUrl + '\'' +
                ", title='" + title + '\'' +
                ", vid='" + vid + '\'' +
                ", watchLink='" + watchLink + '\'' +
                '}';
    }
}
