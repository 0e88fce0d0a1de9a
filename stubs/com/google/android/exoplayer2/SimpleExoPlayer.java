/*
 * Stand-in for ExoPlayer's SimpleExoPlayer (ExoPlayer is not served here). It plays nothing out
 * loud: prepare() reads the WAV header of the media for its duration, and from then on the player
 * keeps its state (idle, buffering, ready, ended), play/pause and its position as real time
 * passes, telling its listeners on the thread that built it, as ExoPlayer does.
 */
package com.google.android.exoplayer2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.source.MediaSource;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements Player {

    public static final class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public SimpleExoPlayer build() {
            return new SimpleExoPlayer();
        }
    }

    private final Handler handler;
    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
    private final List<AnalyticsListener> analyticsListeners = new CopyOnWriteArrayList<>();
    private final Runnable endOfMedia = this::onEndOfMedia;

    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    private long durationMs = C.TIME_UNSET;
    /** Position at the moment playback last started, paused or sought. */
    private long basePositionMs;
    /** Clock time at which the current run of playback started; valid while playing. */
    private long baseRealtimeMs;
    private boolean reportedPlaying;
    /** Counts prepare calls, so a load that a later prepare, stop or release overtook is dropped. */
    private int preparations;

    SimpleExoPlayer() {
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void addAnalyticsListener(AnalyticsListener listener) {
        analyticsListeners.add(listener);
    }

    /**
     * Starts loading the media; as in ExoPlayer, the player reports buffering at once and the
     * loaded timeline and the ready state later, on its thread.
     */
    public void prepare(MediaSource mediaSource) {
        prepare(mediaSource, true, true);
    }

    /** As in ExoPlayer, resetPosition starts the media over; resetState is not kept here. */
    public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        if (resetPosition) basePositionMs = 0;
        handler.removeCallbacks(endOfMedia);
        int generation = ++preparations;
        setState(STATE_BUFFERING);
        handler.post(() -> {
            if (generation == preparations) load(mediaSource);
        });
    }

    /** Reads the WAV header for the duration, then the player is ready. */
    private void load(MediaSource mediaSource) {
        for (EventListener l : listeners) l.onLoadingChanged(true);
        long duration;
        try (InputStream in = mediaSource.open()) {
            duration = readWavDurationMs(in);
        } catch (IOException e) {
            for (EventListener l : listeners) l.onLoadingChanged(false);
            ExoPlaybackException error = ExoPlaybackException.createForSource(e);
            for (EventListener l : listeners) l.onPlayerError(error);
            setState(STATE_IDLE);
            return;
        }
        durationMs = duration;
        // Prepared again after the end: playback starts over.
        if (basePositionMs >= durationMs) basePositionMs = 0;
        Timeline timeline = Timeline.single();
        for (EventListener l : listeners) l.onTimelineChanged(timeline, TIMELINE_CHANGE_REASON_SOURCE_UPDATE);
        for (EventListener l : listeners) l.onLoadingChanged(false);
        setState(STATE_READY);
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) return;
        basePositionMs = getCurrentPosition();
        this.playWhenReady = playWhenReady;
        baseRealtimeMs = SystemClock.elapsedRealtime();
        notifyState();
    }

    public void seekTo(long positionMs) {
        long position = Math.max(0, positionMs);
        if (durationMs != C.TIME_UNSET) position = Math.min(position, durationMs);
        basePositionMs = position;
        baseRealtimeMs = SystemClock.elapsedRealtime();
        for (EventListener l : listeners) l.onPositionDiscontinuity(DISCONTINUITY_REASON_SEEK);
        if (playbackState == STATE_ENDED && position < durationMs) {
            setState(STATE_READY);
        } else {
            scheduleEnd();
        }
        for (EventListener l : listeners) l.onSeekProcessed();
    }

    public int getPlaybackState() {
        return playbackState;
    }

    public boolean isPlaying() {
        return playWhenReady && playbackState == STATE_READY;
    }

    public long getDuration() {
        return durationMs;
    }

    public long getCurrentPosition() {
        if (!isPlaying()) return basePositionMs;
        long position = basePositionMs + (SystemClock.elapsedRealtime() - baseRealtimeMs);
        return durationMs == C.TIME_UNSET ? position : Math.min(position, durationMs);
    }

    public void stop() {
        preparations++;
        handler.removeCallbacks(endOfMedia);
        basePositionMs = getCurrentPosition();
        setState(STATE_IDLE);
    }

    public void release() {
        preparations++;
        handler.removeCallbacks(endOfMedia);
        listeners.clear();
        analyticsListeners.clear();
        playbackState = STATE_IDLE;
    }

    private void setState(int state) {
        if (playbackState == state) return;
        basePositionMs = getCurrentPosition();
        playbackState = state;
        baseRealtimeMs = SystemClock.elapsedRealtime();
        notifyState();
    }

    private void notifyState() {
        for (EventListener l : listeners) l.onPlayerStateChanged(playWhenReady, playbackState);
        boolean playing = isPlaying();
        if (playing != reportedPlaying) {
            reportedPlaying = playing;
            for (EventListener l : listeners) l.onIsPlayingChanged(playing);
        }
        scheduleEnd();
    }

    private void scheduleEnd() {
        handler.removeCallbacks(endOfMedia);
        if (isPlaying() && durationMs != C.TIME_UNSET) {
            handler.postDelayed(endOfMedia, Math.max(0, durationMs - getCurrentPosition()));
        }
    }

    private void onEndOfMedia() {
        if (!isPlaying()) return;
        long remaining = durationMs - getCurrentPosition();
        if (remaining > 0) {
            handler.postDelayed(endOfMedia, remaining);
            return;
        }
        setState(STATE_ENDED);
    }

    /**
     * RIFF/WAVE: chunks of a 4-byte id and a little-endian 4-byte size. The "fmt " chunk gives the
     * byte rate, the "data" chunk the length of the samples; duration = length / byte rate.
     */
    private static long readWavDurationMs(InputStream stream) throws IOException {
        DataInputStream in = new DataInputStream(stream);
        byte[] id = new byte[4];
        in.readFully(id);
        if (!"RIFF".equals(new String(id, "US-ASCII"))) throw new IOException("Not a WAV file");
        readIntLe(in);
        in.readFully(id);
        if (!"WAVE".equals(new String(id, "US-ASCII"))) throw new IOException("Not a WAV file");
        long byteRate = 0;
        while (true) {
            try {
                in.readFully(id);
            } catch (EOFException e) {
                throw new IOException("WAV file without data chunk");
            }
            String chunk = new String(id, "US-ASCII");
            long size = readIntLe(in) & 0xFFFFFFFFL;
            if ("fmt ".equals(chunk)) {
                in.skipBytes(8);
                byteRate = readIntLe(in) & 0xFFFFFFFFL;
                skipFully(in, size - 12 + (size & 1));
            } else if ("data".equals(chunk)) {
                if (byteRate == 0) throw new IOException("WAV file without format chunk");
                if (size == 0 || size == 0xFFFFFFFFL) {
                    size = 0;
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) size += n;
                }
                return size * 1000 / byteRate;
            } else {
                skipFully(in, size + (size & 1));
            }
        }
    }

    private static int readIntLe(DataInputStream in) throws IOException {
        return Integer.reverseBytes(in.readInt());
    }

    private static void skipFully(InputStream in, long count) throws IOException {
        while (count > 0) {
            long skipped = in.skip(count);
            if (skipped <= 0) {
                if (in.read() < 0) throw new EOFException();
                skipped = 1;
            }
            count -= skipped;
        }
    }
}
