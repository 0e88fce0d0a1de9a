/*
 * Stand-in for the Tuya business-bundle router (not served here): a page address (a target name) to open from a context.
 */
package com.tuya.smart.api.router;

import android.content.Context;

public class UrlBuilder {
    public final Context context;
    public final String target;

    public UrlBuilder(Context context, String target) {
        this.context = context;
        this.target = target;
    }
}
