/*
 * Stand-in for ExoPlayer's constants (ExoPlayer is not served here).
 */
package com.google.android.exoplayer2;

public final class C {
    /** A duration that is not known yet. */
    public static final long TIME_UNSET = Long.MIN_VALUE + 1;

    private C() {}
}
