/*
 * Device-discovery callbacks registered through SenderConst.addDeviceList; the HashSet overload of
 * onFoundDevice is marked deprecated.
 */
package com.peldazo.eshowmedia.listener;

import com.peldazo.eshowmedia.model.DeviceModel;

import java.util.HashSet;

public interface IDeviceFound {

    void onFoundDevice(DeviceModel model);

    @Deprecated
    void onFoundDevice(HashSet<DeviceModel> models);

    void onFoundDeviceFail(String msg);

    void onRemoveDevice(HashSet<DeviceModel> models);

    void onClearDevice();
}
