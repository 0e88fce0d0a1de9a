/*
 * Stand-in for ExoPlayer's DefaultTrackSelector (ExoPlayer is not served here). A local audio file
 * has one track, so there is nothing to select.
 */
package com.google.android.exoplayer2.trackselection;

import android.content.Context;

public class DefaultTrackSelector {
    public DefaultTrackSelector(Context context) {
    }
}
