package com.valvotra.conferencephone.utils

import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import java.net.Inet4Address
import java.net.InetAddress
import java.net.NetworkInterface

/**
 * 当前 Wi-Fi 的连接信息（配网用）
 */
object WifiUtils {

    fun isWifiConnected(wifiManager: WifiManager): Boolean {
        val info = wifiManager.connectionInfo ?: return false
        return wifiManager.isWifiEnabled && info.networkId != -1
    }

    /** The SSID without the quotes WifiInfo puts around it; empty when it is not known. */
    fun getSsidString(info: WifiInfo): String {
        val ssid = info.ssid ?: return ""
        if (ssid == WifiManager.UNKNOWN_SSID) return ""
        return if (ssid.length >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) ssid.substring(1, ssid.length - 1) else ssid
    }

    /** WifiInfo's IPv4 address (an int, lowest byte first) as an address. */
    fun getIpAddressString(ipAddress: Int): InetAddress {
        val bytes = ByteArray(4) { (ipAddress shr (it * 8) and 0xff).toByte() }
        return InetAddress.getByAddress(bytes)
    }

    /** The IPv4 address of the Wi-Fi interface (wlan*), if it has one. */
    fun getLocalIpAddress(): InetAddress? = ipv4Addresses().firstOrNull { it.first.startsWith("wlan") }?.second

    /** Any other IPv4 address of this device that is not a loopback one. */
    fun getFallbackIpAddress(): InetAddress? = ipv4Addresses().firstOrNull()?.second

    private fun ipv4Addresses(): List<Pair<String, InetAddress>> {
        val interfaces = NetworkInterface.getNetworkInterfaces() ?: return emptyList()
        return interfaces.toList().filter { it.isUp && !it.isLoopback }.flatMap { face ->
            face.inetAddresses.toList().filterIsInstance<Inet4Address>().map { face.name to it }
        }
    }

    fun is5GHz(frequency: Int): Boolean = frequency in 4900..5900

    /** The SSID's raw bytes as the platform holds them, or the given bytes when it does not say. */
    fun getRawSsidBytes(info: WifiInfo, orElse: ByteArray): ByteArray {
        return try {
            val wifiSsid = info.javaClass.getMethod("getWifiSsid").invoke(info) ?: return orElse
            wifiSsid.javaClass.getMethod("getOctets").invoke(wifiSsid) as? ByteArray ?: orElse
        } catch (e: Exception) {
            orElse
        }
    }
}
