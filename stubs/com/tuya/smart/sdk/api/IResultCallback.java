/*
 * Stand-in for the Tuya smart-home SDK (not served here): a result with no data.
 */
package com.tuya.smart.sdk.api;

public interface IResultCallback {
    void onError(String code, String error);

    void onSuccess();
}
