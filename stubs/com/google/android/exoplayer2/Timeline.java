/*
 * Stand-in for ExoPlayer's Timeline (ExoPlayer is not served here): how many windows and periods
 * the prepared media has. A single local file is one window of one period.
 */
package com.google.android.exoplayer2;

public abstract class Timeline {
    public abstract int getWindowCount();

    public abstract int getPeriodCount();

    static Timeline single() {
        return new Timeline() {
            @Override
            public int getWindowCount() {
                return 1;
            }

            @Override
            public int getPeriodCount() {
                return 1;
            }
        };
    }
}
