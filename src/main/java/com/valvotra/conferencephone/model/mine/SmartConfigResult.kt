/*
 * Holds one mutable result record with defaults for a message, permission and location flags, and
 * Wi-Fi connection details.
 */
package com.valvotra.conferencephone.model.mine

import java.net.InetAddress

/**
 * The generated equals compares ssidBytes by array reference, not content.
 */
data class SmartConfigResult(
    var message: String = "",

    var permissionGranted: Boolean = false,
    var locationRequirement: Boolean = true,

    var wifiConnected: Boolean = false,
    var is5G: Boolean = false,
    var address: InetAddress? = null,
    var ssid: String = "",
    var ssidBytes: ByteArray? = null,
    var bssid: String = ""
)
