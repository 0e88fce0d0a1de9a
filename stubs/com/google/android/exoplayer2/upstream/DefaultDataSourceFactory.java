/*
 * Stand-in for ExoPlayer's DefaultDataSourceFactory (ExoPlayer is not served here): reads file
 * Uris from disk and other Uris through the content resolver. No network.
 */
package com.google.android.exoplayer2.upstream;

import android.content.ContentResolver;
import android.content.Context;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public final class DefaultDataSourceFactory implements DataSource.Factory {
    private final Context context;

    public DefaultDataSourceFactory(Context context, String userAgent) {
        this.context = context.getApplicationContext();
    }

    @Override
    public DataSource createDataSource() {
        return uri -> {
            String scheme = uri.getScheme();
            if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
                return new FileInputStream(uri.getPath());
            }
            InputStream stream = context.getContentResolver().openInputStream(uri);
            if (stream == null) throw new FileNotFoundException(uri.toString());
            return stream;
        };
    }
}
