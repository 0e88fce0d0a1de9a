/*
 * Stand-in for the Tuya smart-home SDK (not served here): firmware upgrades of one device.
 */
package com.tuya.smart.sdk.api;

public interface ITuyaOta {
    void getOtaInfo(IGetOtaInfoCallback callback);

    void setOtaListener(IOtaListener listener);

    void startOta();

    void onDestroy();
}
