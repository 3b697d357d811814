// Stand-in for ExoPlayer r2.0 (com.google.android.exoplayer2, whose old API no registry serves): a media
// renderer that keeps its state and decodes nothing.
package com.google.android.exoplayer2.source;

public final class LoopingMediaSource implements MediaSource {
    private final MediaSource childSource;

    public LoopingMediaSource(MediaSource childSource) {
        this.childSource = childSource;
    }
}
