/*
 * Stand-in for ExoPlayer's DataSource (ExoPlayer is not served here): opens the bytes at a Uri.
 */
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public interface DataSource {
    InputStream open(Uri uri) throws IOException;

    interface Factory {
        DataSource createDataSource();
    }
}
