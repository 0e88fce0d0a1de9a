/*
 * Stand-in for the Tuya business-bundle router (not served here): opens the page that a bundle registered for a target. The pages
 * (message center, help center) belong to bundles that are not here, so no target resolves and
 * execute answers false.
 */
package com.tuya.smart.api.router;

import android.content.Context;
import android.util.Log;

public class UrlRouter {

    public static UrlBuilder makeBuilder(Context context, String target) {
        return new UrlBuilder(context, target);
    }

    public static boolean execute(UrlBuilder builder) {
        Log.i("UrlRouter", "no page is registered for " + builder.target);
        return false;
    }
}
