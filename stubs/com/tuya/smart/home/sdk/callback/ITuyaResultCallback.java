/*
 * Stand-in for the Tuya smart-home SDK (not served here): a result of type T.
 */
package com.tuya.smart.home.sdk.callback;

public interface ITuyaResultCallback<T> {
    void onSuccess(T result);

    void onError(String errorCode, String errorMessage);
}
