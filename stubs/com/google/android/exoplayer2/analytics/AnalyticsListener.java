/*
 * Stand-in for ExoPlayer's AnalyticsListener (ExoPlayer is not served here).
 */
package com.google.android.exoplayer2.analytics;

public interface AnalyticsListener {
}
