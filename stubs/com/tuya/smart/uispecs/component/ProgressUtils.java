/*
 * Stand-in for the Tuya UI kit (not served here): one loading dialog at a time.
 */
package com.tuya.smart.uispecs.component;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressUtils {
    private static ProgressDialog dialog;

    public static void showLoadViewInPage(Context context) {
        show(context, null);
    }

    public static void showLoadViewInPage(Context context, String message) {
        show(context, message);
    }

    public static void showLoadingViewFullPage(Context context, int messageRes) {
        show(context, context.getString(messageRes));
    }

    private static void show(Context context, String message) {
        hideLoadingViewInPage();
        dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void hideLoadingViewInPage() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
