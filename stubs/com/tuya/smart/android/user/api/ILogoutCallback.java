/*
 * Stand-in for the Tuya smart-home SDK (not served here): logout result callback.
 */
package com.tuya.smart.android.user.api;

public interface ILogoutCallback {
    void onSuccess();

    void onError(String errorCode, String errorMsg);
}
