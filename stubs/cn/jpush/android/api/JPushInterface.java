/*
 * Stand-in for the JPush Android client (not served here). It keeps the push alias in memory;
 * no push server is reached. currentAlias() lets a test read the alias now set.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    private static boolean initialized;
    private static String alias;

    public static void init(Context context) {
        initialized = true;
    }

    public static void setAlias(Context context, int sequence, String alias) {
        JPushInterface.alias = alias;
    }

    public static void deleteAlias(Context context, int sequence) {
        alias = null;
    }

    public static String currentAlias() {
        return alias;
    }
}
