/*
 * Stand-in for ExoPlayer's EventLogger (ExoPlayer is not served here): an analytics listener that
 * logs nothing more than the app's own player listener does.
 */
package com.google.android.exoplayer2.util;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

public class EventLogger implements AnalyticsListener {
    public EventLogger(DefaultTrackSelector trackSelector) {
    }
}
