/*
 * Stand-in for the Tuya device activator bundle (not served here): told how the pairing flow went.
 */
package com.tuya.smart.activator.config.api;

import java.util.List;

public interface ITuyaDeviceActiveListener {
    void onDevicesAdd(List<String> devIds);

    void onRoomDataUpdate();

    void onOpenDevicePanel(String devId);

    void onExitConfigBiz();
}
