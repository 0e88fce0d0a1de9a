/*
 * Stand-in for ExoPlayer's ExoPlaybackException (ExoPlayer is not served here): a media source
 * that could not be read.
 */
package com.google.android.exoplayer2;

import java.io.IOException;

public final class ExoPlaybackException extends Exception {
    private ExoPlaybackException(String message, Throwable cause) {
        super(message, cause);
    }

    public static ExoPlaybackException createForSource(IOException cause) {
        return new ExoPlaybackException(cause.getMessage(), cause);
    }
}
