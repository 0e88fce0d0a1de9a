/*
 * Stand-in for the Tuya business-bundle wrapper (not served here): it tells the bundles that
 * the user logged in or out, which here has nothing further to set up or clear.
 */
package com.tuya.smart.wrapper.api;

import android.content.Context;

public class TuyaWrapper {

    public static void onLogin() {
    }

    public static void onLogout(Context context) {
    }
}
