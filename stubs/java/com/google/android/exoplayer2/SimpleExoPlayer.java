// Stand-in for ExoPlayer r2.0 (com.google.android.exoplayer2, whose old API no registry serves): a media
// renderer that keeps its state and decodes nothing.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

import java.util.concurrent.CopyOnWriteArraySet;

/** Keeps play state, volume and position; a prepared source turns READY at once (nothing is decoded). */
public class SimpleExoPlayer implements ExoPlayer {
    private final CopyOnWriteArraySet<EventListener> listeners = new CopyOnWriteArraySet<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean playWhenReady;
    private int state = STATE_IDLE;
    private long position;
    private float volume = 1f;
    private MediaSource source;

    SimpleExoPlayer() {
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    public void prepare(MediaSource mediaSource) {
        source = mediaSource;
        position = 0;
        setState(STATE_BUFFERING);
        handler.post(new Runnable() {
            public void run() {
                if (state == STATE_BUFFERING) setState(STATE_READY);
            }
        });
    }

    private void setState(int newState) {
        state = newState;
        for (EventListener l : listeners) l.onPlayerStateChanged(playWhenReady, state);
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady) {
            this.playWhenReady = playWhenReady;
            for (EventListener l : listeners) l.onPlayerStateChanged(playWhenReady, state);
        }
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void seekTo(long positionMs) {
        position = positionMs;
    }

    /**
     * Always 0 in this stub, whereas ExoPlayer reports the prepared media's duration.
     */
    public long getDuration() {
        return 0;
    }

    /**
     * Changes only on seekTo or prepare; unlike ExoPlayer, it does not advance while playing.
     */
    public long getCurrentPosition() {
        return position;
    }

    /**
     * Only stored; ExoPlayer applies it to the audio output.
     */
    public void setVolume(float volume) {
        this.volume = volume;
    }

    /**
     * The listener is dropped, so no renderer events ever reach it.
     */
    public void setAudioDebugListener(AudioRendererEventListener listener) {
    }

    public void setVideoDebugListener(VideoRendererEventListener listener) {
    }

    public void release() {
        state = STATE_IDLE;
        listeners.clear();
        source = null;
    }
}
