/*
 * Stand-in for Espressif's EspTouch library (not served here): one answer of a provisioning
 * task, either a device that joined the Wi-Fi (its BSSID and address) or the failure of the task.
 */
package com.espressif.iot.esptouch;

import java.net.InetAddress;

public interface IEsptouchResult {
    boolean isSuc();

    String getBssid();

    boolean isCancelled();

    InetAddress getInetAddress();
}
