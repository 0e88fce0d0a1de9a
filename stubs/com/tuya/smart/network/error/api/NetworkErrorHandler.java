/*
 * Stand-in for the Tuya network layer (not served here): shows the message of a failed call.
 */
package com.tuya.smart.network.error.api;

import android.content.Context;
import android.widget.Toast;

public class NetworkErrorHandler {

    public static void showErrorTip(Context context, String errorCode, String errorMsg) {
        Toast.makeText(context, errorMsg != null ? errorMsg : errorCode, Toast.LENGTH_SHORT).show();
    }
}
