package com.valvotra.conferencephone.m

import android.content.Context
import android.net.wifi.WifiManager
import com.valvotra.conferencephone.event.listener.UdpMessageCallback
import logging.util.Logger
import java.io.IOException
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetSocketAddress

/**
 * Listens for the conference table's UDP announcements ({"msg","ip","port","Content"}) on the
 * discovery port (system property conference.tv.udp.port, default 8899) and hands each datagram's
 * text to the callback on the listening thread. A multicast lock is held while listening, since
 * Wi-Fi drivers may filter broadcasts without it.
 */
class UdpSocketClient(private val context: Context) {

    private var callback: UdpMessageCallback? = null

    private var socket: DatagramSocket? = null

    private var multicastLock: WifiManager.MulticastLock? = null

    fun setCallback(callback: UdpMessageCallback) {
        this.callback = callback
    }

    @Synchronized
    fun start() {
        if (socket != null) return
        val port = Integer.getInteger("conference.tv.udp.port", 8899)
        val udp = try {
            DatagramSocket(null).apply {
                reuseAddress = true
                broadcast = true
                bind(InetSocketAddress(port))
            }
        } catch (e: IOException) {
            Logger.e("udp listen on $port failed: ${e.message}")
            return
        }
        socket = udp
        val wifi = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager?
        multicastLock = wifi?.createMulticastLock("udp")?.apply { acquire() }
        Thread({
            val buffer = ByteArray(2048)
            while (!udp.isClosed) {
                try {
                    val packet = DatagramPacket(buffer, buffer.size)
                    udp.receive(packet)
                    callback?.onMessage(String(packet.data, 0, packet.length))
                } catch (e: IOException) {
                    break
                }
            }
        }, "udp-discovery").apply { isDaemon = true }.start()
    }

    @Synchronized
    fun stop() {
        socket?.close()
        socket = null
        multicastLock?.let { if (it.isHeld) it.release() }
        multicastLock = null
    }
}
