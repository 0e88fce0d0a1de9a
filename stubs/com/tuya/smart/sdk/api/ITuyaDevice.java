/*
 * Stand-in for the Tuya smart-home SDK (not served here): one device of the user's homes.
 */
package com.tuya.smart.sdk.api;

public interface ITuyaDevice {
    void renameDevice(String name, IResultCallback callback);

    void resetFactory(IResultCallback callback);

    void removeDevice(IResultCallback callback);

    void onDestroy();
}
