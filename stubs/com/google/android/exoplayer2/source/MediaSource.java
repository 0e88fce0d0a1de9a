/*
 * Stand-in for ExoPlayer's MediaSource (ExoPlayer is not served here): where the media comes from.
 */
package com.google.android.exoplayer2.source;

import java.io.IOException;
import java.io.InputStream;

public interface MediaSource {
    /** Opens the media from its start. */
    InputStream open() throws IOException;
}
