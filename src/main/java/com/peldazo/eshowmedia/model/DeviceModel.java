/*
 * Holds a device's IP address and name as a serializable value; equality and hashing use the IP
 * address alone, so entries with the same IP but different names count as one device.
 */
package com.peldazo.eshowmedia.model;

import java.io.Serializable;
import java.util.Objects;

public class DeviceModel implements Serializable {
    public String deviceIp;
    public String deviceName;
    /**
     * Not set by the constructor, and not part of equality.
     */
    public String msgName;

    public DeviceModel(String deviceIp, String deviceName) {
        this.deviceIp = deviceIp;
        this.deviceName = deviceName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || DeviceModel.class != o.getClass()) return false;
        DeviceModel that = (DeviceModel) o;
        return Objects.equals(deviceIp, that.deviceIp);
    }

    // Equal devices must hash alike, or the HashSets of IDeviceFound keep one device twice.
    @Override
    public int hashCode() {
        return Objects.hashCode(deviceIp);
    }
}
