/*
 * Stand-in for the Tuya stencil library (here under com.syteno.stencil; not served): starts a
 * page from an activity, optionally closing that activity. The transition kind (anim) is taken
 * as given; the platform's default transition is shown.
 */
package com.syteno.stencil.utils;

import android.app.Activity;
import android.content.Intent;

public class ActivityUtils {

    public static void startActivity(Activity activity, Intent intent, int anim, boolean finish) {
        activity.startActivity(intent);
        if (finish) {
            activity.finish();
        }
    }

    public static void startActivityForResult(Activity activity, Intent intent, int requestCode, int anim,
                                              boolean finish) {
        activity.startActivityForResult(intent, requestCode);
        if (finish) {
            activity.finish();
        }
    }
}
