/*
 * Stand-in for the conference table (the "TV"), a device that is not at hand. It announces itself
 * over UDP, takes the phone's TCP link (4-byte big-endian length + body frames), answers
 * heartbeats, sends the notifications it is told to, and serves minutes packages in 'L' chunks,
 * waiting for the phone's acknowledgement of each chunk before the next.
 */
package com.valvotra.stub.table

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.DataInputStream
import java.io.IOException
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import java.nio.ByteBuffer
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

class ConferenceTable(private val name: String = "ConferenceTable") {

    private var server: ServerSocket? = null
    private var announcer: DatagramSocket? = null
    @Volatile private var link: Socket? = null
    private val packages = ConcurrentHashMap<String, ByteArray>()
    private val ackQueue = LinkedBlockingQueue<Int>()

    /** Chunk indexes the phone has acknowledged, in order. */
    val acks: MutableList<Int> = Collections.synchronizedList(ArrayList())

    /** The TCP port the table listens on (known after start). */
    val port: Int get() = server?.localPort ?: 0

    val isLinked: Boolean get() = link?.isClosed == false

    /**
     * Listens on 127.0.0.1 (any free port) and announces {"msg","ip","port","Content"} every second
     * to 127.0.0.1 at the discovery port (system property conference.tv.udp.port, default 8899).
     */
    fun start(): ConferenceTable {
        val tcp = ServerSocket()
        tcp.reuseAddress = true
        tcp.bind(InetSocketAddress("127.0.0.1", 0))
        server = tcp
        val udp = DatagramSocket()
        announcer = udp
        val hello = JsonObject().apply {
            addProperty("msg", "TableInfo")
            addProperty("ip", tcp.inetAddress.hostAddress)
            addProperty("port", tcp.localPort.toString())
            addProperty("Content", name)
        }.toString().toByteArray()
        val target = InetSocketAddress("127.0.0.1", Integer.getInteger("conference.tv.udp.port", 8899))
        thread("table-announce") {
            while (!udp.isClosed) {
                try {
                    udp.send(DatagramPacket(hello, hello.size, target))
                    Thread.sleep(1000)
                } catch (e: Exception) {
                    if (udp.isClosed) break
                }
            }
        }
        thread("table-accept") {
            while (!tcp.isClosed) {
                val s = try { tcp.accept() } catch (e: IOException) { break }
                link?.close()
                link = s
                thread("table-link") { serve(s) }
            }
        }
        return this
    }

    fun stop() {
        announcer?.close()
        server?.close()
        dropLink()
    }

    /** Closes the phone's link, as when the table goes away, and keeps announcing. */
    fun dropLink() {
        link?.close()
        link = null
    }

    /** Sends {"msg":msg, key:value}, e.g. ("ConferenceComplete", "ConferenceCompleteData", json). */
    fun notify(msg: String, key: String, value: String) {
        send(JsonObject().apply { addProperty("msg", msg); addProperty(key, value) }.toString().toByteArray())
    }

    fun notifyConferenceComplete(notificationJson: String) = notify("ConferenceComplete", "ConferenceCompleteData", notificationJson)

    fun notifyConferenceEnd(timeLineJson: String) = notify("ConferenceEnd", "ConferenceEndData", timeLineJson)

    fun notifyMessage(text: String) = notify("Notification", "NotificationMsg", text)

    /** Holds the minutes zip of meeting [cid] (13 characters) for the phone to ask for. */
    fun serveMinutes(cid: String, zip: ByteArray) {
        require(cid.length == 13) { "cid must have 13 characters" }
        packages[cid] = zip
    }

    private fun send(body: ByteArray) {
        val s = link ?: return
        try {
            synchronized(s) {
                s.getOutputStream().write(ByteBuffer.allocate(4 + body.size).putInt(body.size).put(body).array())
                s.getOutputStream().flush()
            }
        } catch (e: IOException) {
            s.close()
        }
    }

    private fun serve(s: Socket) {
        try {
            val input = DataInputStream(s.getInputStream())
            while (true) {
                val body = ByteArray(input.readInt())
                input.readFully(body)
                val json = JsonParser.parseString(String(body)).asJsonObject
                when (json.get("msg")?.asString) {
                    "Heartbeat" -> send("{\"msg\":\"Heartbeat\"}".toByteArray())
                    "PcmFileFlag" -> json.get("PcmFileIndex").asInt.let { acks.add(it); ackQueue.add(it) }
                    "GetMinutesZip" -> {
                        val cid = json.get("MinutesZipID").asString
                        val zip = packages[cid]
                        if (zip == null) notifyMessage("未找到会议记录") else thread("table-minutes") { sendChunks(cid, zip) }
                    }
                }
            }
        } catch (e: Exception) {
            s.close()
        }
    }

    /** 'L', 4-digit index, 4-digit count, '_', 13-byte cid, data; each chunk waits for its ack. */
    private fun sendChunks(cid: String, zip: ByteArray) {
        val total = maxOf(1, (zip.size + CHUNK - 1) / CHUNK)
        ackQueue.clear()
        for (i in 0 until total) {
            val head = String.format("L%04d%04d_%s", i, total, cid).toByteArray()
            val data = zip.copyOfRange(i * CHUNK, minOf(zip.size, (i + 1) * CHUNK))
            send(head + data)
            do {
                val ack = ackQueue.poll(10, TimeUnit.SECONDS) ?: return
            } while (ack != i)
        }
    }

    private fun thread(name: String, body: () -> Unit) = Thread(body, name).apply { isDaemon = true; start() }

    companion object {
        private const val CHUNK = 32 * 1024
    }
}
